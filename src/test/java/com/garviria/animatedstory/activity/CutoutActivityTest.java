/*
 * Robolectric tests that drive the cut-out screen the way a user would. Each test writes a small
 * PNG into the app's files folder and starts CutoutActivity with that path. It then runs the main
 * looper until work settles, clicks through views and checks the result intent the activity sets.
 * The eraser tests build EraserActivity from the intent the cut-out screen asked to launch, and
 * feed the eraser's result back by hand. This lets both screens run within one test, with no real
 * activity stack.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cut-out screen (nothing in the program starts it yet; it takes "path" and hands back to the
 * 2D editor): on the cut-out tab, "add to template" saves the subject mask and returns its file
 * and bounds with the photo path.
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutActivityTest {

    /**
     * Advances the main looper 200 ms at a time, with short real sleeps so work on other threads
     * can post back in between. It stops early once the activity is finishing, and otherwise runs
     * at most 40 rounds, which is 8 s of looper time.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    @Test
    public void addToTemplateReturnsThePhotoAndItsMask() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "subject.png");
        // A solid blue 60x80 picture, so the screen has real pixels to load and mask.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class).putExtra("path", photo.getPath());
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        settle(activity);
        // The photo is shown: the display sized from rl_contain has a height.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.rl_contain)).getChildAt(0).getHeight() > 0);

        // Switches to the cut-out tab before the add-to-template button is clicked; each click is
        // followed by a settle so its work completes first.
        activity.findViewById(R.id.tv_top_nav2).performClick();
        settle(activity);
        activity.findViewById(R.id.tv_btn_add_to_template).performClick();
        settle(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(EditActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(photo.getPath(), result.getStringExtra("path"));
        // maskFile holds a name relative to FileUtils.tempDir, not a full path.
        assertTrue(new File(FileUtils.tempDir, result.getStringExtra("maskFile")).exists());
        assertNotNull(result.getSerializableExtra("rect"));
    }

    @Test
    public void theEraserMaskNameOpensInTheCutoutScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "subject.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class).putExtra("path", photo.getPath());
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        settle(cutout);
        eraserButton(cutout).performClick();
        // Robolectric records the launch but does not run it, so the test builds the eraser itself
        // from the recorded intent.
        ShadowActivity.IntentForResult toEraser = shadowOf(cutout).getNextStartedActivityForResult();

        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, toEraser.intent).setup().get();
        // Its GL surface cannot come up on the host (the eraser shaders are stored encrypted), so
        // the test marks it ready; GL calls are no-ops here and the read-back mask is blank.
        Field glReady = EraserActivity.class.getDeclaredField("glReady");
        glReady.setAccessible(true);
        glReady.setBoolean(eraser, true);
        eraser.findViewById(R.id.icon_done).performClick();
        settle(eraser);
        // Hands the eraser's result code and intent to the cut-out screen, as the system would
        // once the eraser finishes.
        shadowOf(cutout).receiveResult(toEraser.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());

        String maskFile = shadowOf(cutout).getResultIntent().getStringExtra("maskFile");
        // The file name is passed as the failure message, so a failing run shows which file was
        // missing.
        assertTrue(maskFile, new File(FileUtils.tempDir, maskFile).isFile());
    }

    @Test
    public void theUserCanLeaveTheEraserScreenAndComeBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "subject.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class).putExtra("path", photo.getPath());
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        settle(cutout);
        eraserButton(cutout).performClick();

        // Home, another app or the lock screen stops the eraser; the user then returns to it.
        ActivityController<EraserActivity> eraser = Robolectric.buildActivity(EraserActivity.class,
                shadowOf(cutout).getNextStartedActivityForResult().intent).setup();
        // Takes the eraser through a full stop and restart. The test passes only if the eraser has
        // not finished itself after coming back.
        eraser.pause().stop().restart().start().resume();
        assertFalse(eraser.get().isFinishing());
    }

    /**
     * Treats the eraser button as the last child of the photo display held inside rl_contain.
     * Reordering that display's children breaks this lookup.
     */
    private static View eraserButton(CutoutActivity cutout) {
        ViewGroup display = (ViewGroup) ((ViewGroup) cutout.findViewById(R.id.rl_contain)).getChildAt(0);
        return display.getChildAt(display.getChildCount() - 1);
    }
}
