/*
 * Stand-in for the mobile ads SDK's ad size. Only the smart banner is used: full width, and 32, 50
 * or 90 dp high as the screen is up to 400 dp high, up to 720 dp high, or higher.
 */
package com.google.android.gms.ads;

import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    int getHeightInPixels(DisplayMetrics metrics) {
        float screenHeightDp = metrics.heightPixels / metrics.density;
        int heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
        return (int) (heightDp * metrics.density + 0.5f);
    }
}
