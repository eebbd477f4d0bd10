/*
 * Holds one interstitial ad for the whole application. initializeInterstitial builds a fresh ad,
 * applies the saved consent status and starts loading it. canShowInterstitial then reports true
 * once the ad has loaded, until showInterstitial marks it shown. Main calls initializeInterstitial
 * once consent is settled or the lookup fails. ChordsActivity checks and shows the ad on back
 * press.
 */
package com.telrarix.ekectric.guitar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalModel extends Application {

    private InterstitialAd mInterstitial;
    /**
     * Cleared by each initializeInterstitial and set by showInterstitial, which limits each loaded
     * ad to one showing.
     */
    private boolean interstitialShown;

    public GlobalModel(){
        // The ad built here is never loaded, so canShowInterstitial returns false until
        // initializeInterstitial replaces it.
        mInterstitial = new InterstitialAd(this);
    }

    public boolean canShowInterstitial(){
        boolean result=false;

        // Any exception thrown while checking is swallowed and reads as false.
        try {

            if (mInterstitial != null) {
                if (mInterstitial.isLoaded())
                    result = !interstitialShown;
            }
        } catch (Exception e) {}

        return result;
    }

    public void initializeInterstitial() {

        // Each call replaces the previous ad and clears the shown flag, so calling again after a
        // showing allows one more.
        interstitialShown = false;
        // Prepare the Interstitial Ad Instance
        mInterstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        SharedPreferences preferences = getSharedPreferences("consent", Context.MODE_PRIVATE);
        AdsConsentStatus adsConsentStatus = AdsConsentStatus.valueOf(
                preferences.getString(
                        "status",
                        AdsConsentStatus.NOT_CHECKED.name()
                )
        );

        if (adsConsentStatus != AdsConsentStatus.NON_EEA) {
            // Request non personalized AD
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        mInterstitial.loadAd(adRequestBuilder.build());
    }

    public void showInterstitial(){
        // Does not check isLoaded itself. Callers check canShowInterstitial first.
        mInterstitial.show();
        interstitialShown = true;
    }
}
