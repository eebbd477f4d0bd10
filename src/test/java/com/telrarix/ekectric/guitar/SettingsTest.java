/*
 * Starts the fragment-based settings screen and checks the kind of each preference by key, then
 * clicks list entries the way a finger would and reads which activity each click starts. resolve
 * gives the shadow package manager a handler for one VIEW intent, so entries that look for an app
 * before starting one can be tested with and without it. Two clicks are checked this way: rate
 * starts nothing without a store app, and other apps tries the store first, then the web, then
 * gives up.
 */
package com.telrarix.ekectric.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private PreferencesActivity settings;

    private void start() {
        settings = Robolectric.setupActivity(PreferencesActivity.class);
        // The fragment transaction commits asynchronously, so the looper must run before the
        // fragment and its list exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the entry with the given key in the settings list, as a finger on it would. */
    private Intent click(String key) {
        ListView list = settings.findViewById(android.R.id.list);
        // The adapter may hold items that are not preferences, so items are matched by their key
        // and the others are skipped.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                shadowOf(list).performItemClick(position);
                shadowOf(Looper.getMainLooper()).idle();
                // Returns null when the click started no activity.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + key);
    }

    @Test
    public void theScreenShowsTheSettingsAndAboutShowsTheVersion() {
        start();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        for (String list : new String[] {"effect", "fretboard", "chordsNumber"}) {
            assertTrue(fragment.findPreference(list) instanceof ListPreference);
        }
        for (String box : new String[] {"showFretNumbers", "muteStrings", "playSelected", "arrow", "edit"}) {
            assertTrue(fragment.findPreference(box) instanceof CheckBoxPreference);
        }
        // The older activity loads the same settings XML, so its "effect" entry must exist as
        // well.
        assertNotNull(Robolectric.setupActivity(Preferences.class).findPreference("effect"));

        // About starts nothing and instead shows a dialog whose message holds the version.
        assertNull(click("aboutKey"));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString().contains("Version: 1.0"));
    }

    @Test
    public void socialAndRateEntriesOpenTheirPagesAndRateWantsAStoreApp() {
        start();
        Intent page = click("fbKey");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplestudio", page.getDataString());

        // No app handles the store URI yet, so rate starts nothing. Once one is registered, the
        // click opens that URI.
        assertNull(click("rateKey"));
        Uri store = Uri.parse("market://details?id=com.telrarix.ekectric.guitar");
        resolve(store, "store");
        assertEquals(store, click("rateKey").getData());
    }

    @Test
    public void otherAppsPrefersTheStoreThenTheWebAndElseDoesNothing() {
        start();
        // With no handlers, nothing starts. With only the web page handled, the web URI is used.
        // Once the store search is handled too, it is used instead.
        assertNull(click("otherKey"));

        Uri web = Uri.parse("http://market.android.com/developer?pub=ExampleStudio");
        resolve(web, "browser");
        assertEquals(web, click("otherKey").getData());

        Uri store = Uri.parse("market://search?q=pub:\"ExampleStudio\"");
        resolve(store, "store");
        assertEquals(store, click("otherKey").getData());
    }

    private void resolve(Uri uri, String app) {
        // The intent matched is VIEW with exactly this URI, so a click on any other URI still
        // finds no handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".View";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
    }
}
