/*
 * Settings screen below API level 11, where fragments are not available: the same settings XML
 * shown by the old PreferenceActivity.
 */
package com.telrarix.ekectric.guitar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);
    }
}
