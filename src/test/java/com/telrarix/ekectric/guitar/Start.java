/*
 * The start: Robolectric starts the app as a device would, GlobalModel as the application and the
 * activity named by -Dactivity (Main when none is named), lets the main looper run, prints what
 * the screen shows and saves a picture of the window to target/<activity>.png. Main refuses to
 * run under this package name; that refusal is reported, and the screens its menu opens are
 * started by name. The sound samples that the solo and chords screens queue are reported loaded,
 * as the device's sound pool would.
 *
 *   mvn -q test -Dtest=Start [-Dactivity=VirtualGuitarActivity|ChordsActivity|PreferencesActivity]
 */
package com.telrarix.ekectric.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "Main");
        Class<? extends Activity> type =
                Class.forName(Start.class.getPackage().getName() + "." + name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type);
        try {
            controller.setup();
        } catch (RuntimeException refusal) {
            System.out.println(name + " refused to run: " + refusal);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content instanceof ViewGroup) {
            View screen = ((ViewGroup) content).getChildAt(1);
            if (screen instanceof VirtualGuitarView || screen instanceof ChordsView) {
                Host.loadSamples(screen);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + name + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }

        View window = activity.getWindow().getDecorView();
        if (window.getWidth() == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            window.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/" + name + ".png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!text.equals(" \"\"")) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
