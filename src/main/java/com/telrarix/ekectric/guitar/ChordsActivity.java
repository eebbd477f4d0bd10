/*
 * Shows the chords screen: a banner ad stacked above a ChordsView, plus a two-item options menu
 * that toggles the view's edit mode or opens settings. The banner request reads the saved consent
 * status and asks for non-personalized ads unless the status is NON_EEA, so a status that was
 * never checked also gets them. Pressing back may first show the interstitial held by GlobalModel.
 * On destroy, the view's preference listener is unregistered and the view and its sound pool are
 * released before the banner is destroyed.
 */
package com.telrarix.ekectric.guitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ChordsActivity extends Activity {
    private ChordsView view;
    private Menu menu=null;
    public GlobalModel globalModel = null;


    private void settings() {
        Intent intent;

        // The settings screen class depends on the API level. MainView.start makes the same
        // choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) intent = new Intent(this,Preferences.class);
        else intent = new Intent(this, PreferencesActivity.class);
        startActivity(intent);
    }
    private AdView mAdView;


    @Override
    public void onBackPressed() {
        // canShowInterstitial is true only while a loaded ad has not yet been shown, so each load
        // is shown at most once. The activity still finishes right after.
        if(globalModel.canShowInterstitial()) {globalModel.showInterstitial();}
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs GlobalModel to be the application class, or onCreate throws
        // ClassCastException.
        globalModel = (GlobalModel) getApplication();
        view = new ChordsView(this);

        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        mAdView.setAdSize(AdSize.SMART_BANNER);

        // The banner is added first, so in the vertical layout it sits above the chords view.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mAdView);
        layout.addView(view);

        setContentView(layout);
        // Now all necessary components are set up
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        SharedPreferences preferences = getSharedPreferences("consent", Context.MODE_PRIVATE);
        // A missing key falls back to NOT_CHECKED. A stored string that matches no enum name makes
        // valueOf throw IllegalArgumentException.
        AdsConsentStatus adsConsentStatus = AdsConsentStatus.valueOf(
                preferences.getString(
                        "status",
                        AdsConsentStatus.NOT_CHECKED.name()
                )
        );

        // For example, NOT_CHECKED, EEA_NOT_SHOWED and EEA_SHOWED all add the "npa" extra. Only
        // NON_EEA sends a plain request.
        if (adsConsentStatus != AdsConsentStatus.NON_EEA) {
            // Request non personalized AD
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        mAdView.loadAd(adRequestBuilder.build());

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu=menu;
        // Item IDs 1 and 2 must match the cases in onOptionsItemSelected.
        menu.add(1,1,1,R.string.edit_label);
        menu.add(1,2,2,R.string.settings_label);

        return(true);
    }



    @Override
    protected void onDestroy() {
        view.sp.unregisterOnSharedPreferenceChangeListener(view.listener);
        view.release();

        // The pool is nulled after release, so later reads through view.soundPool see null rather
        // than a released pool. The view's lock makes a loader still running finish first.
        synchronized (view) {
            view.soundPool.release();
            view.soundPool=null;
        }

        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: view.turnEditMode();
                break;
            case 2: settings();
                break;
        }
        // Returns true for every item, including IDs that match no case.
        return(true);
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

        mAdView.resume();
        view.requestFocus();
    }

    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // On an extra-large screen (size 4, above LARGE's 3), the configuration reports LARGE only
        // while the superclass opens the menu. The original value is then restored.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

}
