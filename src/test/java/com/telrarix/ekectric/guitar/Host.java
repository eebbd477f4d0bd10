/*
 * What the tests do as the device and its user: report sound samples loaded, draw a view so that
 * it lays out its touch areas, touch it, and read what the ad stand-ins were asked for.
 */
package com.telrarix.ekectric.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

final class Host {

    private Host() {
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Waits for the view's loader thread to queue its samples, then reports each one loaded, as
     * the sound pool of a device does once it has decoded them.
     */
    static void loadSamples(View view) throws Exception {
        int[][] sounds = (int[][]) field(view, "sounds");
        int frets = view instanceof ChordsView ? 5 : 16;
        long end = System.currentTimeMillis() + 10000;
        while (!lastQueued(view, sounds[5][frets - 1])) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the samples were not queued");
            }
            Thread.sleep(10);
        }
        for (int string = 0; string < 6; string++) {
            for (int fret = 0; fret < frets; fret++) {
                if (string < 5 || fret < frets - 1) {
                    shadowOf(pool(view)).notifyResourceLoaded(sounds[string][fret], true);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean lastQueued(View view, int lastSound) throws ReflectiveOperationException {
        SoundPool pool = pool(view);
        try {
            if (pool != null) {
                shadowOf(pool).notifyResourceLoaded(lastSound, true);
                return true;
            }
        } catch (IllegalArgumentException notYet) {
        }
        return false;
    }

    static SoundPool pool(View view) throws ReflectiveOperationException {
        return (SoundPool) view.getClass().getField("soundPool").get(view);
    }

    /** Lays the view out at the given size when it has none, and draws it once. */
    static void draw(View view, int width, int height) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The "npa" extra of an ad stand-in's last request, or null when it has none. */
    static String npa(Object ad) throws ReflectiveOperationException {
        AdRequest request = (AdRequest) field(ad, "request");
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }
}
