/*
 * Runs the solo guitar screen under Robolectric. Each test starts VirtualGuitarActivity, reports
 * its samples loaded and draws the view. It then touches strings at fretboard rows computed from
 * the view's size, and checks through the shadow sound pool which sample of which effect, string
 * and fret was played. The tests cover the banner and the one-time help dialog, the arrows that
 * shift the frets, the settings menu item, fretboard and effect settings applied while running,
 * and the interstitial shown on back.
 */
package com.telrarix.ekectric.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoloTest {
    private VirtualGuitarActivity solo;
    private VirtualGuitarView guitar;

    private void start() throws Exception {
        solo = Robolectric.setupActivity(VirtualGuitarActivity.class);
        // The guitar view is child 1 of the layout, after the banner at child 0.
        guitar = (VirtualGuitarView) ((ViewGroup) ((ViewGroup) solo.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Host.loadSamples(guitar);
        Host.draw(guitar, 0, 0);
    }

    /** Touches the string at the given row of the fretboard, which shows rowsShown rows. */
    private void touch(int string, int row, int rowsShown) {
        // The strings share the left 93% of the width, and the rows sit below a 10 px top margin.
        // For 480 by 910, fretWidth is 74.4 and fretHeight is 100 at nine rows, so touch(2, 3, 9)
        // lands at x 186, y 360.
        float fretWidth = guitar.getWidth() * 0.93f / 6;
        float fretHeight = (guitar.getHeight() - 10) / (float) rowsShown;
        Host.touch(guitar, MotionEvent.ACTION_DOWN, (string + 0.5f) * fretWidth, 10 + (row + 0.5f) * fretHeight);
        Host.touch(guitar, MotionEvent.ACTION_UP, (string + 0.5f) * fretWidth, 10 + (row + 0.5f) * fretHeight);
    }

    private boolean played(int effect, int string, int fret) throws ReflectiveOperationException {
        return shadowOf(Host.pool(guitar)).wasResourcePlayed(SoundManager.getSound(effect)[string][fret]);
    }

    private void pressArrow(boolean down) {
        // The arrows sit in the rightmost strip at x 97.5% of the width. The up arrow is at 30% of
        // the height and the down arrow at 80%.
        Host.tap(guitar, guitar.getWidth() * 0.975f, guitar.getHeight() * (down ? 0.8f : 0.3f));
    }

    @Test
    public void touchingAStringAtAFretPlaysItsSampleUnderABannerAndHelpShowsOnce() throws Exception {
        start();
        ViewGroup layout = (ViewGroup) guitar.getParent();
        assertTrue(layout.getChildAt(0) instanceof AdView);
        // The banner's request asks for non-personalized ads, and one dialog, the help, is shown
        // on first start.
        assertEquals("1", Host.npa(layout.getChildAt(0)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        touch(2, 3, 9);
        assertTrue(played(0, 2, 3));

        solo.finish();
        start();
        // The count of shown dialogs is still 1 after a restart, so the help does not show again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theArrowsShiftTheFretsWithinSixteen() throws Exception {
        start();
        // Up at the start still plays fret 0 from row 0, so the shift cannot go below zero.
        pressArrow(false);
        touch(0, 0, 9);
        assertTrue(played(0, 0, 0));

        // Ten presses down stop at a shift of 7. Row 8 then plays fret 15, the last of sixteen,
        // and row 7 plays fret 14.
        for (int i = 0; i < 10; i++) {
            pressArrow(true);
        }
        touch(4, 8, 9);
        assertTrue(played(0, 4, 15));
        touch(2, 7, 9);
        assertTrue(shadowOf(Host.pool(guitar)).wasResourcePlayed(R.raw.s14d4));

        // One press up brings the shift to 6, so row 0 plays fret 6.
        pressArrow(false);
        touch(5, 0, 9);
        assertTrue(played(0, 5, 6));
    }

    @Test
    public void theMenuItemOpensTheSettings() throws Exception {
        start();
        // Menu item 1 starts the fragment-based settings screen.
        shadowOf(solo).clickMenuItem(1);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(solo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fretboardAndEffectSettingsTakeEffectAtOnce() throws Exception {
        start();
        // Fretboard "0" shows six rows. The looper is run so the change reaches the view, which is
        // redrawn to lay out the new rows.
        PreferenceManager.getDefaultSharedPreferences(solo).edit().putString("fretboard", "0").commit();
        shadowOf(Looper.getMainLooper()).idle();
        Host.draw(guitar, 0, 0);
        // The shift is still 0, so row 1 plays fret 1.
        touch(1, 1, 6);
        assertTrue(played(0, 1, 1));

        PreferenceManager.getDefaultSharedPreferences(solo).edit().putString("effect", "2").commit();
        // A new effect makes the view queue its samples again, so they are reported loaded before
        // the touch.
        Host.loadSamples(guitar);
        touch(1, 1, 6);
        assertTrue(played(2, 1, 1));
    }

    @Test
    public void backShowsALoadedInterstitialOnce() throws Exception {
        start();
        GlobalModel app = (GlobalModel) RuntimeEnvironment.getApplication();
        // An interstitial is loaded first, so back has one to show.
        app.initializeInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.canShowInterstitial());

        solo.onBackPressed();

        // Back uses up the loaded ad and finishes the activity.
        assertFalse(app.canShowInterstitial());
        assertTrue(solo.isFinishing());
    }
}
