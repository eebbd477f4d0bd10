/*
 * Drives the chords screen as a user would. Each test starts ChordsActivity, reports its
 * ChordsView's samples loaded and draws the view once, so that its button and lane rectangles get
 * laid out. Taps aim at the centres of those rectangles, read from the view by reflection. A sweep
 * across the bottom lanes, read back by heard(), turns the samples the sound pool played into one
 * fret character per string. The tests cover the selected chord, the mute and play-selected
 * settings, chords saved in edit mode and the settings menu item.
 */
package com.telrarix.ekectric.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChordsTest {
    private ChordsActivity chords;
    private ChordsView view;

    private void start() throws Exception {
        chords = Robolectric.setupActivity(ChordsActivity.class);
        // The view is child 1 of the layout that fills the content frame, so a change to that
        // layout's child order breaks every test here.
        view = (ChordsView) ((ViewGroup) ((ViewGroup) chords.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Samples are reported loaded before the first draw or touch. The sizes 0, 0 are used only
        // if the activity's layout left the view without a width.
        Host.loadSamples(view);
        Host.draw(view, 0, 0);
    }

    private void push(String rect) throws ReflectiveOperationException {
        Rect button = (Rect) Host.field(view, rect);
        Host.tap(view, button.centerX(), button.centerY());
    }

    private void pushButton(int index) throws ReflectiveOperationException {
        Rect button = ((Rect[]) Host.field(view, "buttonsRects"))[index];
        Host.tap(view, button.centerX(), button.centerY());
    }

    /** Sweeps one finger across the six string lanes at the bottom of the view. */
    private void sweep() throws ReflectiveOperationException {
        // Played marks accumulate in the shadow pool, so clearing them first makes heard() report
        // this sweep alone.
        shadowOf(Host.pool(view)).clearPlayed();
        // Touches run 5 px above the bottom edge at each lane's centre. For a width of 480, the
        // lanes are 80 wide and the touches land at x 40, 120, 200, 280, 360 and 440.
        float y = view.getHeight() - 5;
        float lane = view.getWidth() / 6f;
        Host.touch(view, MotionEvent.ACTION_DOWN, lane / 2, y);
        for (int string = 1; string < 6; string++) {
            // One move per remaining string, string 1 to 5, so every lane is crossed once.
            Host.touch(view, MotionEvent.ACTION_MOVE, lane * (string + 0.5f), y);
        }
        Host.touch(view, MotionEvent.ACTION_UP, lane * 5.5f, y);
    }

    /** The frets that sounded per string, low E first: 'x' for none. */
    private String heard() throws ReflectiveOperationException {
        StringBuilder frets = new StringBuilder();
        for (int string = 0; string < 6; string++) {
            // Only frets 0 to 4 of effect 0 are checked. If several frets of a string sounded, the
            // highest one is kept, because it is assigned last.
            char heard = 'x';
            for (int fret = 0; fret < 5; fret++) {
                if (shadowOf(Host.pool(view)).wasResourcePlayed(SoundManager.getSound(0)[string][fret])) {
                    heard = (char) ('0' + fret);
                }
            }
            frets.append(heard);
        }
        return frets.toString();
    }

    @Test
    public void sweepingTheStringsPlaysTheSelectedChord() throws Exception {
        start();
        sweep();
        // On start, a sweep sounds all six strings at frets 0, 3, 2, 0, 1, 0.
        assertEquals("032010", heard());

        pushButton(5);
        sweep();
        assertEquals("022000", heard());

        // The arrow rectangle moves the chords to ones played higher on the neck, here with the
        // low E string at fret 1.
        push("arrowDstRect");
        sweep();
        assertEquals("133211", heard());
    }

    @Test
    public void muteSkipsUnplayedStringsAndPlaySelectedStrumsAPushedChord() throws Exception {
        start();
        // The view reads these keys from the default shared preferences, and commit writes them
        // before the sweep.
        PreferenceManager.getDefaultSharedPreferences(chords).edit()
                .putBoolean("muteStrings", true).putBoolean("playSelected", true).commit();
        sweep();
        // With muting on, the string that the chord leaves unplayed stays silent, shown as 'x'.
        assertEquals("x32010", heard());

        // A push alone sounds the chord here, so the marks are cleared without a sweep.
        shadowOf(Host.pool(view)).clearPlayed();
        pushButton(3);
        // Advancing the main looper's clock by 200 ms runs what the push scheduled there, so every
        // note of the strum has sounded before heard().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("xx0231", heard());
    }

    @Test
    public void editModeSavesTheChosenRootAndTypeAndPlaysItAtOnce() throws Exception {
        start();
        // Menu item 1 enters edit mode, where a chord button asks for a root and then a type.
        shadowOf(chords).clickMenuItem(1);
        pushButton(0);
        ShadowAlertDialog roots = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Root item 11 and type item 2 are saved for slot 0 as "11.2", the root index and the type
        // index joined by a dot.
        roots.clickOnItem(11);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("11.2", chords.getPreferences(Context.MODE_PRIVATE).getString("chord0", null));

        // The sweep then sounds the chord just saved for slot 0, not the default one.
        push("editDstRect");
        sweep();
        assertEquals("021202", heard());
        shadowOf(chords).clickMenuItem(1);
        pushButton(1);
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        // Root item 12 comes after the eleven numbered roots and saves "Open" for slot 1. A sweep
        // with that slot sounds every string unfretted.
        shadowOf(open).clickOnItem(12);
        assertEquals("Open", chords.getPreferences(Context.MODE_PRIVATE).getString("chord1", null));

        // The saved chords live in the activity's private preferences, so a fresh activity plays
        // them again.
        chords.finish();
        start();
        sweep();
        assertEquals("021202", heard());
        pushButton(1);
        sweep();
        assertEquals("000000", heard());
    }

    @Test
    public void theSettingsItemOpensTheSettings() throws Exception {
        start();
        // Menu item 2 starts the fragment-based settings screen.
        shadowOf(chords).clickMenuItem(2);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(chords).getNextStartedActivity().getComponent().getClassName());
    }
}
