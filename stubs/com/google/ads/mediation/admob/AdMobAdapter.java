/*
 * Stand-in for the ads SDK's AdMob adapter, used only as the key of a request's extras bundle.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
