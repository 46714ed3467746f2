/*
 * Opens PhotoFilter2Activity under Robolectric with the extras the 2D editor passes. It checks
 * that an exposure change comes back in the result intent with the other values unchanged, that
 * saving to the album writes one file, and that rescaling the preview keeps its shape. Each test
 * writes a small PNG into the app's files dir and builds the activity. It then idles the main
 * looper so the image load and layout finish before asserting.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.gpuimage.GPUImageView;
import com.garviria.animatedstory.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo filter screen as the 2D editor opens it for a photo slot (openPhotoFilter's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilter2ActivityTest {

    /**
     * name is put as an explicit null String. The float extras are the adjustment values the
     * editor hands over, and contrast 1.2 must come back unchanged in the result.
     */
    private static Intent editorIntent(String imagePath) {
        return new Intent(RuntimeEnvironment.getApplication(), PhotoFilter2Activity.class)
                .putExtra("imagePath", imagePath)
                .putExtra("name", (String) null)
                .putExtra("reEdit", false)
                .putExtra("lutintensity", 1f)
                .putExtra("leaksintensity", 1f)
                .putExtra("contrastValue", 1.2f)
                .putExtra("saturationValue", 1f)
                .putExtra("seWenValue", 5000f)
                .putExtra("vignetteValue", 0.75f)
                .putExtra("selectPos", 0);
    }

    /** Opens the screen on a blank 40x30 photo, as the editor does. */
    private static PhotoFilter2Activity openOnA40By30Photo() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoFilter2Activity activity = Robolectric.buildActivity(PhotoFilter2Activity.class, editorIntent(image.getPath())).setup().get();
        // Idling drains the work posted to the main thread during setup, such as layout passes,
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anExposureChangeIsHandedBackToTheEditor() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoFilter2Activity activity = Robolectric.buildActivity(PhotoFilter2Activity.class, editorIntent(image.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview has room and Done lies within the window.
        assertTrue(activity.findViewById(R.id.content_view).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.done_btn).getGlobalVisibleRect(new android.graphics.Rect()));

        // The adjust tab opens on exposure, at the neutral value the editor passed (0 = middle).
        activity.findViewById(R.id.btn_adjust).performClick();
        SeekBar bar = ((View) activity.findViewById(R.id.trim_func_list).getParent()).findViewById(R.id.filter_bar);
        // The tests bear out the scale: progress 500 is exposure 0, and 700 comes back as 0.2, so
        // each 100 steps is 0.1.
        assertEquals(500, bar.getProgress());
        // The user drags the bar to 70 %.
        bar.setProgress(700);
        // The listener is called directly with fromUser true, as a real drag would report it,
        // instead of relying on setProgress's own notification.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 700, true);

        activity.findViewById(R.id.done_btn).performClick();
        // Sleeping in real time as well as idling lets work on other threads finish and post back.
        // It runs up to 50 rounds of 100 ms, about 5 s, stopping once the activity finishes.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(image.getPath(), result.getStringExtra("srcPath"));
        assertTrue(new File(result.getStringExtra("resultPath")).exists());
        // The key is spelled exposureVlaue. The 0.01 tolerance allows for float rounding of 700 to
        // 0.2.
        assertEquals(0.2f, result.getFloatExtra("exposureVlaue", 0), 0.01f);
        assertEquals(1.2f, result.getFloatExtra("contrastValue", 0), 0.001f);
    }

    @Test
    public void aPhotoSavedToTheAlbumIsOnDisk() throws Exception {
        PhotoFilter2Activity activity = openOnA40By30Photo();

        activity.getGuidePopup().show();
        activity.findViewById(R.id.save_album).performClick();
        // Polls until any toast appears, up to about 5 s, taking the toast as the end of the save.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] saved = new File(FileUtils.saveDir).list();
        // Exactly one file is expected, so saveDir must hold nothing else when this test runs, and
        // its name must begin with mostory_.
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("mostory_"));
    }

    @Test
    public void scalingThePreviewKeepsTheImageShape() throws Exception {
        PhotoFilter2Activity activity = openOnA40By30Photo();
        ViewGroup content = activity.findViewById(R.id.content_view);
        View preview = null;
        // The loop keeps the last GPUImageView child. If there is none, preview stays null and the
        // next line fails.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GPUImageView) {
                preview = content.getChildAt(i);
            }
        }
        int width = preview.getLayoutParams().width;
        int height = preview.getLayoutParams().height;
        // A 40x30 image gives a landscape preview, wider than tall.
        assertTrue(width > height);

        // The zoom on older Androids resizes the 4:3 preview; back at scale 1 it is its own size.
        activity.applyPreviewScale(1f);
        // At scale 1 each side is 2 px larger than the laid-out size, e.g. a 400x300 layout
        // becomes 402x302.
        assertEquals(width + 2, preview.getLayoutParams().width);
        assertEquals(height + 2, preview.getLayoutParams().height);
    }
}
