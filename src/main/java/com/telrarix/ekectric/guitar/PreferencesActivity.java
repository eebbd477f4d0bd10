/*
 * Settings screen from API level 11 up: shows PreferencesFragment as the activity's content.
 */
package com.telrarix.ekectric.guitar;

import android.app.Activity;
import android.os.Bundle;

public class PreferencesActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
    }
}
