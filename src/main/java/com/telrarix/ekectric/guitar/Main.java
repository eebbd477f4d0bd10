/*
 * Launcher activity. It starts the mobile ads SDK, settles the ad consent status, shows the menu
 * view, counts launches for a rate-app prompt, and stops if the package name hash differs. For
 * NOT_CHECKED, it asks the consent SDK whether the request comes from the EEA and stores
 * EEA_NOT_SHOWED (then shows the cookie dialog) or NON_EEA. EEA_NOT_SHOWED reshows the dialog on
 * every launch until OK stores EEA_SHOWED. GlobalModel.initializeInterstitial runs only after that
 * point or after a failed lookup. The fb flag decides whether MainView draws the badge and reacts
 * to it.
 */
package com.telrarix.ekectric.guitar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

public class Main extends Activity {
	private MainView view;
	 /**
	  * Read by MainView in onDraw and press. The shown code only ever sets it to false.
	  */
	 public boolean fb;
	 /**
	  * Launch counter, loaded from and saved to the "show" preferences by show().
	  */
	 private int number=0;

	private GlobalModel globalModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.globalModel = (GlobalModel) getApplication();

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		SharedPreferences preferences = getSharedPreferences("consent", Context.MODE_PRIVATE);
		AdsConsentStatus adsConsentStatus = AdsConsentStatus.valueOf(
				preferences.getString(
						"status",
						AdsConsentStatus.NOT_CHECKED.name()
				)
		);

		if (adsConsentStatus == AdsConsentStatus.NOT_CHECKED) {
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			// The callback arrives asynchronously, after onCreate has already set up the view.
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// An unknown location is treated the same as the EEA.
					if (consentInformation.isRequestLocationInEeaOrUnknown()) {
						getSharedPreferences("consent", Context.MODE_PRIVATE)
								.edit()
								.putString("status", AdsConsentStatus.EEA_NOT_SHOWED.name())
								.commit();
						showCookieDialog();
					} else {
						getSharedPreferences("consent", Context.MODE_PRIVATE)
								.edit()
								.putString("status", AdsConsentStatus.NON_EEA.name()).commit();
						globalModel.initializeInterstitial();
					}
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// On failure the status stays NOT_CHECKED, so the next launch asks again. This
					// launch's interstitial still requests non-personalized ads.
					globalModel.initializeInterstitial();
				}
			});
		} else if (adsConsentStatus == AdsConsentStatus.EEA_NOT_SHOWED) {
			showCookieDialog();
		} else {
			globalModel.initializeInterstitial();
		}

		view = new MainView(this);
		setContentView(view);
		// Reset on every launch, so the badge stays hidden unless something later sets the flag.
		fb=false;
		show();

		String name = getApplicationContext().getApplicationInfo().packageName;
		int hash = name.hashCode();

		// Refuse to run under a different package name
		if (hash!=-611093734) {
			throw new RuntimeException("");
		}
	}

	private void show() {
		SharedPreferences sp;

		sp=getSharedPreferences("show",Activity.MODE_PRIVATE);
		number=sp.getInt("number",0);

		// The counter is read before it is incremented: it is 0 on the first launch, so the prompt
		// appears on the sixth launch. After that it only grows and never equals 5 again.
		if (number==5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder
					.setMessage(R.string.rate_app_message)
					.setTitle(R.string.rate_app_title)
					.setCancelable(false)
					.setPositiveButton(R.string.rate_positive,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent intent;

							intent=new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telrarix.ekectric.guitar"));

							startActivity(intent);
						}
					}
					)
					.setNegativeButton(R.string.rate_negative,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					}
					);

			AlertDialog alert=builder.create();
			alert.show();

			sp=getSharedPreferences("showed",Activity.MODE_PRIVATE);
			sp.edit().putBoolean("showed",true).commit();
		}

		// Incremented and saved on every launch, including the one that showed the prompt.
		number++;
		sp=getSharedPreferences("show",Activity.MODE_PRIVATE);
		sp.edit().putInt("number",number).commit();
	}

	private void showCookieDialog() {
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// message into links.
		SpannableString message = new SpannableString(getString(R.string.cookie_message));

		Linkify.addLinks(message, Linkify.ALL);

		// The dialog cannot be cancelled, so only OK closes it. Until then the status stays
		// EEA_NOT_SHOWED and no interstitial is requested.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new MainDialogClickListener(this))
				.show();

		// Make the textview clickable. Must be called after show()
		((TextView) dialog.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The cookie dialog's OK handler, reached through MainDialogClickListener.
	 */
	void onCookieDialogOk(DialogInterface dialog, int which) {
		// OK was pressed.
		getSharedPreferences("consent", Context.MODE_PRIVATE)
				.edit()
				.putString("status", AdsConsentStatus.EEA_SHOWED.name())
				.commit();

		globalModel.initializeInterstitial();
	}

	/**
	 * Opened by MainView when the badge is pressed while fb is true.
	 */
	public void facebook() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder
				.setMessage(R.string.fb_message)
				.setTitle(R.string.fb_title)
				.setCancelable(false)
				.setPositiveButton(R.string.fb_positive,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						try {
							// getPackageInfo throws if that app is not installed, and the catch
							// then opens the web page instead. A failing startActivity on the
							// first intent also falls through to it.
							getPackageManager().getPackageInfo("com.facebook.katana",0);
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/000000000000000")));
						} catch (Exception e) {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/example.page")));
						}
					}
				}
				)
				.setNegativeButton(R.string.fb_negative,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				}
				)
				.setNeutralButton(R.string.fb_neutral,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Saves fb as false in the "fb" preferences and redraws, so the badge
						// disappears from the menu.
						fb=false;

						SharedPreferences sp=getSharedPreferences("fb",Activity.MODE_PRIVATE);
						sp.edit().putBoolean("fb",fb).commit();

						view.invalidate();
						dialog.dismiss();
					}
				}
				);

		AlertDialog alert=builder.create();

		alert.show();
	}
}
