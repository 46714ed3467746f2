package com.garviria.animatedstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (the host's part only): resolves the manifest's MAIN/LAUNCHER activity, starts it
 * under Robolectric with the real MyApplication, lets the main looper settle, follows the activities that
 * each one starts, prints every activity reached and writes a PNG of its window under target/screens.
 * Not a test (no *Test name): run by `main` through exec-maven-plugin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Runs this class through JUnit so the Robolectric runner provides the Android
        // environment. The exit code is 1 on any failure.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher and returns the activities reached, in order. */
    static java.util.List<Activity> launch(int maxActivities) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user answered the start-up permission request with "allow".
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // Limited to this package, so only the app's own launcher entry matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is taken. With no launcher activity, get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        // NEW_TASK as a launcher start uses. setClassName also makes getComponent() non-null for
        // the loop.
        Intent intent = launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        java.util.List<Activity> reached = new java.util.ArrayList<>();
        // Ends when an activity starts nothing within settle's rounds, or after maxActivities
        // screens.
        while (intent != null && reached.size() < maxActivities) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume with a visible window.
            // The previous activity is not finished.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            reached.add(activity);
            intent = settle(activity);
        }
        return reached;
    }

    /** Runs the main looper (and waits for background work) until the activity starts another one. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // At most 50 rounds of 200 ms looper time and 20 ms real sleep: about 10 s simulated, and
        // 1 s of real waiting for background threads.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 1080x1920 when the window was never laid out, so createBitmap gets
        // positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named after the class, so a screen reached twice overwrites its earlier PNG.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void start() throws Exception {
        for (Activity activity : launch(10)) {
            System.out.println("reached " + activity.getClass().getName() + " -> " + screenshot(activity));
        }
    }
}
