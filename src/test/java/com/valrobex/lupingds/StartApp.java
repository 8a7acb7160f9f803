package com.valrobex.lupingds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start as a device does it, with Robolectric as the host (README: "Start the app"): the application
 * class from the manifest, the launcher intent, the main looper run; each activity the app starts in turn is
 * followed for a few seconds of its own clock; -Dstart.tap=id1,id2 taps those views, in turn, where the page that
 * shows has them. Prints what the last screen shows and writes a PNG of it.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("the manifest names no launcher activity yet");
            return;
        }
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        Activity activity = null;
        for (int step = 0; intent != null && step < 8; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + cls.getName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle(activity);
            if (intent == null && !taps.isEmpty()) {
                int id = activity.getResources().getIdentifier(taps.get(0), "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view != null) {
                    System.out.println("tapped: " + taps.remove(0));
                    view.performClick();
                    intent = settle(activity);
                }
            }
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
        print(root, "  ");
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the screen: " + png);
    }

    /** Runs the page for up to 5 s of its clock, letting work on other threads come back; the next page it starts. */
    private static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
