/*
 * Launches Main under Robolectric and checks what its start does. The launch counter is kept in
 * "show". The consent status is kept in "consent" and depends on the locale, the network and any
 * stored status. The tests also check the "npa" extra on the application's interstitial request,
 * the rating prompt and the menu's tap areas. Each launch expects setup to throw and then runs the
 * main looper, so the consent answer posted by ConsentInformation and any dialogs are in place
 * before the asserts. Preferences are read through the application, so they persist across the
 * launches within one test.
 */
package com.telrarix.ekectric.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Launches Main as the device does; it ends in its package-name refusal. */
    private static Main launch() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        // Setup is expected to throw a RuntimeException with an empty message, so a launch that
        // ends differently fails the test here.
        RuntimeException refusal = assertThrows(RuntimeException.class, controller::setup);
        assertEquals("", refusal.getMessage());
        // The consent answer is posted to the main looper, so it only arrives when the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity instance is still available after the throw, so tests can read its views
        // and started intents.
        return controller.get();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String status() {
        return prefs("consent").getString("status", null);
    }

    private static String interstitialNpa() throws ReflectiveOperationException {
        Object ad = Host.field(RuntimeEnvironment.getApplication(), "mInterstitial");
        // A request must already have been made before its extras are read, so this assert runs
        // first.
        assertTrue(((GlobalModel) RuntimeEnvironment.getApplication()).canShowInterstitial());
        return Host.npa(ad);
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null for a dismissed dialog too, so a dialog left from an earlier launch does
        // not count as shown.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startShowsTheMenuThenRefusesTheForeignPackage() {
        Main main = launch();

        assertTrue(((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof MainView);
        assertFalse(main.fb);
        // The counter starts from 0, so the first launch stores 1.
        assertEquals(1, prefs("show").getInt("number", 0));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheCookieDialogOkStoresShowedAndLoadsNonPersonalizedAds() throws Exception {
        launch();

        assertEquals("EEA_NOT_SHOWED", status());
        AlertDialog cookie = shownDialog();
        TextView message = cookie.findViewById(android.R.id.message);
        assertEquals("https://www.example.com/privacy",
                ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].getURL());
        // No interstitial is ready while the cookie dialog waits for an answer.
        assertFalse(((GlobalModel) RuntimeEnvironment.getApplication()).canShowInterstitial());

        cookie.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cookie.isShowing());
        assertEquals("EEA_SHOWED", status());
        // After OK, the stored status becomes EEA_SHOWED and the interstitial request asks for
        // non-personalized ads.
        assertEquals("1", interstitialNpa());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheEeaNoDialogAndPersonalizedAds() throws Exception {
        // US is outside the EEA set, so no dialog is shown and the request has no AdMob extras
        // bundle, which gives a null npa.
        launch();

        assertEquals("NON_EEA", status());
        assertNull(shownDialog());
        assertNull(interstitialNpa());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aFailedLookupKeepsNotCheckedAndLoadsNonPersonalizedAds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConsentInformation calls onFailedToUpdateConsentInfo. The status
        // stays unset, yet ads are still requested as non-personalized.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launch();

        assertNull(status());
        assertNull(shownDialog());
        assertEquals("1", interstitialNpa());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void storedStatusesAreUsedWithoutALookup() throws Exception {
        // A stored status wins over the US locale: EEA_NOT_SHOWED brings the dialog back.
        prefs("consent").edit().putString("status", "EEA_NOT_SHOWED").commit();
        launch();
        assertTrue(shownDialog().isShowing());
        assertEquals("EEA_NOT_SHOWED", status());
        // The dialog is dismissed so that the next launch's check sees only what that launch
        // shows.
        shownDialog().dismiss();

        prefs("consent").edit().putString("status", "EEA_SHOWED").commit();
        launch();
        assertNull(shownDialog());
        assertEquals("EEA_SHOWED", status());
        assertEquals("1", interstitialNpa());
    }

    @Test
    public void theSixthLaunchAsksForARating() {
        // The counter is set to 4, so this launch stores 5 and shows nothing, and the next one
        // stores 6 and prompts.
        prefs("show").edit().putInt("number", 4).commit();
        launch();
        assertNull(shownDialog());

        Main main = launch();
        AlertDialog rate = shownDialog();
        assertTrue(prefs("showed").getBoolean("showed", false));
        assertEquals(6, prefs("show").getInt("number", 0));

        // The positive button opens the store page for this package with ACTION_VIEW.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telrarix.ekectric.guitar",
                store.getDataString());

        // The seventh launch, with "showed" set, shows no prompt.
        launch();
        assertNull(shownDialog());
    }

    @Test
    public void theRatePromptsNegativeButtonClosesIt() {
        // The counter is set to 5, so this launch is the sixth and prompts at once.
        prefs("show").edit().putInt("number", 5).commit();
        Main main = launch();

        AlertDialog rate = shownDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(rate.isShowing());
        // The negative button only closes the prompt and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theMenuOpensSoloChordsAndSettings() {
        Main main = launch();
        MainView menu = (MainView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        Host.draw(menu, 480, 800);

        // Options are 160 px high (a fifth of 800) from y 240, with 16 px gaps, between x 48 and 240.
        Class<?>[] opened = {VirtualGuitarActivity.class, ChordsActivity.class, PreferencesActivity.class};
        for (int option = 0; option < 3; option++) {
            // The y values 320, 496 and 672 are the centres of the options at 240 to 400, 416 to
            // 576 and 592 to 752. The x value 144 is the middle of 48 to 240.
            Host.tap(menu, 144, 320 + option * 176);
            assertEquals(opened[option].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // x 400 lies right of every option, so the tap starts nothing.
        Host.tap(menu, 400, 320);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
