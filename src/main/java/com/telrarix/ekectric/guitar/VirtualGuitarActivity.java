/*
 * Runs the main screen: it stacks an ad banner above a custom guitar view, requests a banner ad
 * whose personalization depends on a consent status saved in shared preferences, and shows a
 * one-time help dialog. The options menu holds one item that opens a settings screen chosen by
 * platform version. Lifecycle callbacks forward pause, resume and destroy to the banner and give
 * the guitar view focus on resume; on destroy they also release the view's sound pool and
 * preference listener. The application object, cast to GlobalModel, decides whether an
 * interstitial appears on back.
 */
package com.telrarix.ekectric.guitar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class VirtualGuitarActivity extends Activity {
    private Menu menu = null;
    private VirtualGuitarView view;
    // Use this service for ads
    public GlobalModel globalModel;

    private AdView mAdView;

    /**
     * Selects Preferences below API level 11 (Honeycomb) and PreferencesActivity from 11 up.
     */
    private void settings() {
        Intent intent = null;
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            intent =  new Intent(this, Preferences.class);
        } 
        else
        {
        	intent =  new Intent(this, PreferencesActivity.class);
        }
        startActivity(intent);
    }
    
	@Override
	public void onBackPressed() {
        // The interstitial, if GlobalModel allows one, is shown before super.onBackPressed, which
        // then handles back as usual either way.
        if (globalModel.canShowInterstitial()) {
            globalModel.showInterstitial();
        }
		super.onBackPressed();
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The cast expects the application object to be a GlobalModel; any other application class
        // makes it throw ClassCastException.
        globalModel = (GlobalModel) getApplication();

		view = new VirtualGuitarView(this);    //Here you create an instance of you View Class
		mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout layout = new LinearLayout(this);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.addView(mAdView);   // ad banner above the guitar view
		
		layout.addView(view);
		
		setContentView(layout);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        SharedPreferences sharedPreferences = getSharedPreferences("consent", Context.MODE_PRIVATE);
        // valueOf needs the stored string to be an exact constant name. A missing key falls back
        // to NOT_CHECKED, while a string matching no constant throws IllegalArgumentException.
        AdsConsentStatus consentStatus = AdsConsentStatus.valueOf(
                sharedPreferences.getString("status", AdsConsentStatus.NOT_CHECKED.name()));
        if (consentStatus != AdsConsentStatus.NON_EEA) {
            // Unless the user is known to be outside the EEA, request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

		// The request is built only after the consent extras are added, so the first banner load
		// already carries them.
		mAdView.loadAd(adRequestBuilder.build());
		
		// Making the view focusable in touch mode lets it take focus, and so key events, while the
		// user is touching the screen.
		view.setFocusable(true);
	    view.setFocusableInTouchMode(true);

        SharedPreferences sp = getSharedPreferences("solo_help_showed", MODE_PRIVATE);
        if (!sp.getBoolean("solo_showed", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.solo_mode_help_title)
                    .setTitle(R.string.chords_mode_help_title)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            // The flag is written before the dialog is shown, so the help appears at most once
            // even if the user leaves before pressing OK. commit writes synchronously.
            getSharedPreferences("solo_help_showed", MODE_PRIVATE).edit().putBoolean("solo_showed", true).commit();
            alert.show();
        }

	}
    
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu=menu;
        // Group Menu.FIRST, item id 1, order 1; onOptionsItemSelected matches on that id 1.
        menu.add(Menu.FIRST, 1, 1, R.string.settings_label);
        return true;
    }
	
    @Override
    protected void onDestroy() {
    	// Unregistering first stops preference changes from reaching the view while its sound pool
    	// is torn down. The pool field is cleared after release, so no later access reuses the
    	// released pool; the view's lock makes a loader still running finish first.
    	view.sp.unregisterOnSharedPreferenceChangeListener(view.listener);
    	synchronized (view) {
    		view.soundPool.release();
    		view.soundPool = null;
    	}
        view.release();
        
    	mAdView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 switch (item.getItemId()) {    	    
    	    case 1:
      	  		settings();
      	  		break;
    	    default:
    	        break;	
    	    }
    	 // Returns true for every item, including unknown ids, so none reaches the default
    	 // handling.
    	 return true;
    }


	@Override
	  public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();  
	    // Masks out the size bits; a value above LARGE is XLARGE. In that case the size is
	    // reported as LARGE only while super opens the menu, and then the original value, with all
	    // its other bits, is put back.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
	         Configuration.SCREENLAYOUT_SIZE_LARGE){
	        int originalScreenLayout = config.screenLayout;  
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();  
	        config.screenLayout = originalScreenLayout;  
	    } else {
	        super.openOptionsMenu();
	    }
	}

 	
    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it is
        // only active between the two.
        mAdView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();

        // Gives the guitar view focus again each time the activity returns to the foreground.
        view.requestFocus();
    }


}
