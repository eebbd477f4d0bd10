/*
 * Builds the settings screen from an XML resource and attaches click handlers to four of its
 * entries: an about dialog showing the installed version, a social page link, a store rating link
 * and a store search for the publisher's other apps. Each handler either shows a dialog or hands
 * an ACTION_VIEW intent to whatever activity resolves it. isIntentAvailable lets the rate and
 * other-apps handlers check that a target exists before starting it.
 */
package com.telrarix.ekectric.guitar;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class PreferencesFragment extends PreferenceFragment {
    
    /**
     * Asks the package manager for activities that accept the intent with the default category,
     * which are the ones startActivity could launch. Returns true when at least one matches and
     * false for an empty list.
     */
    public boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below, since those look up entries by key in
        // the hierarchy this inflates. A key missing from the XML gives null, and the
        // setOnPreferenceClickListener call on it then throws.
        addPreferencesFromResource(R.xml.settings);
        Preference about = findPreference("aboutKey");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                PackageInfo pinfo = null;
                try {
                    // Flag 0 requests only the basic package info, which already carries
                    // versionName.
                    pinfo = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0);
                } catch (android.content.pm.PackageManager.NameNotFoundException noE) {
                    // Cannot happen, as we are asking for our own package.
                }
                builder.setMessage("Ultimate Electric Guitar" + "\n" +
                                        "Version: " + pinfo.versionName + "\n" +
                                        "Developed by: ExampleStudio " +
                                        "\n" + "Email: contact@studio.example"
                        )


                .setTitle("About")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    // Left empty because a positive button dismisses its dialog after this
                    // callback. With setCancelable(false), this button is the only way to close
                    // the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                // Returning true marks the click as handled, so the preference's default click
                // action does not run.
                return true;
            }
        });
        
        Preference fb = findPreference("fbKey");
        fb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                try {
                    // getPackageInfo throws NameNotFoundException when the named package isn't
                    // installed, which skips the app-specific link and goes to the catch. Because
                    // the catch takes any Exception, a failure of the first startActivity also
                    // falls back to the web address.
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    PreferencesFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")));
                } catch (Exception noE) {
                    PreferencesFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio")));
                }
                return true;
            }
        });

        Preference rate = findPreference("rateKey");
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                // Points at the store details page for this app's own package id, opened only when
                // some activity handles the market scheme.
                rate.setData(Uri.parse("market://details?id=com.telrarix.ekectric.guitar"));
                if (isIntentAvailable(getActivity(), rate)) {
                    startActivity(rate);
                }
                return true;
            }
        });
        
        Preference other = findPreference("otherKey");
        other.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // The first choice is the store app's publisher search; the market scheme only
                // resolves when a store app is installed.
                Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"ExampleStudio\""));
                if (isIntentAvailable(getActivity(), other)) {
                    startActivity(other);
                } else {
                    // The fallback is a web address that a browser can open. If nothing resolves
                    // it either, the click does nothing beyond returning true.
                    other = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://market.android.com/developer?pub=" + "ExampleStudio"));
                    if (isIntentAvailable(getActivity(), other)) {
                        startActivity(other);
                    }
                }
                return true;
            }
        });
    }
}
