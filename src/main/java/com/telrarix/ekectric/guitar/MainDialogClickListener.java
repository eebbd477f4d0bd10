package com.telrarix.ekectric.guitar;

import android.content.DialogInterface;

/**
 * Dialog click callback that forwards each click to a method on the Main instance passed in.
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be a Main instance, otherwise handleClick throws ClassCastException.
     */
    private final Object target;

    private final void handleClick(DialogInterface di, int i) {
        ((Main)target)._lambda$_com_mz_virtual_electric_guitar_Main_3167(di, i);
    }

    public MainDialogClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        handleClick(di, i);
    }
}
