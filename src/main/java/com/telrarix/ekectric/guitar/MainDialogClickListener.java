/*
 * Forwards a dialog button click, with its dialog and button index, to the Main instance given at
 * construction by calling its onCookieDialogOk handler.
 */
package com.telrarix.ekectric.guitar;

import android.content.DialogInterface;

final class MainDialogClickListener implements DialogInterface.OnClickListener {
    private final Main target;

    private final void handleClick(DialogInterface dialog, int which) {
        target.onCookieDialogOk(dialog, which);
    }

    public MainDialogClickListener(Main target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handleClick(dialog, which);
    }
}
