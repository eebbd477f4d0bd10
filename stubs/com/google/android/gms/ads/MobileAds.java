/*
 * Stand-in for the mobile ads SDK's entry point, which is not served here. No ad service is
 * reached, so starting the SDK does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
