package com.garviria.animatedstory.template3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.template3d.clipedit.ImageTextAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Trim/crop of a clip: the 3D editor's clip panel opens the screen (EXTRA_SIZE, EXTRA_INFO), Done hands
 * back the clip's start and crop region and the panel puts them into the clip; Cancel hands back
 * nothing; a drag past the source edge stops the crop at the border.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimCropActivityTest {

    /**
     * Builds the request the way the clip panel sends it, without going through the editor: a
     * 1920×1080 image source, trimmed to 1,000,000–3,000,000 within a source length of 5,000,000.
     */
    private static Intent clipPanelIntent() {
        ClipResBean.ResInfo info = new ClipResBean.ResInfo();
        info.clipMediaType = MediaType.IMAGE;
        info.resPath = "/sdcard/none.jpg";
        info.srcDuration = 5_000_000L;
        info.setLocalStartTime(1_000_000L);
        info.setLocalEndTime(3_000_000L);
        // The crop below follows from this size: width 607.5 = 1080 × 9 / 16, left 656.25 = (1920
        // − 607.5) / 2.
        info.setSrcWHSize(1920, 1080);
        // The 9:16 slot centred in the 16:9 source, in source pixels.
        info.setCropRegion(new float[]{656.25f, 0f, 607.5f, 1080f});
        // EXTRA_SIZE is 1080 / 1920 = 0.5625, the 9:16 width-to-height ratio. The 1.0f keeps the
        // division in float; integer division would give 0.
        return new Intent(RuntimeEnvironment.getApplication(), TrimCropActivity.class)
                .putExtra("EXTRA_SIZE", 1080 * 1.0f / 1920)
                .putExtra("EXTRA_INFO", info);
    }

    /** A template "301" as its zip leaves it unpacked, with a picked photo, as PhotoPickerActivityV2 hands it on. */
    private static Intent editorIntent() throws Exception {
        // The folder and file name must match the "ID" extra below, or the editor finds no
        // template.
        File zipDir = new File(StoragePaths.TEMPLATE_DIR, "301");
        zipDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(zipDir, "301.json"))) {
            // One user-input image "in1", drawn by one layer over frames 0–150, so the editor
            // shows exactly one clip at position 0.
            out.write(("{\"canvaSize\":[1080,1920],\"userInputIDs\":[\"in1\"],\"resources\":["
                    + "{\"className\":\"MNTPImageResource\",\"resID\":\"in1\",\"resName\":\"a.png\",\"isUserInput\":true,\"startFrame\":0,\"endFrame\":150}],"
                    + "\"layers\":[{\"className\":\"MNTPDrawableLayer\",\"resID\":\"in1\",\"layerId\":\"l1\",\"startFrame\":0,\"endFrame\":150}]}").getBytes("UTF-8"));
        }
        // A real 8×8 PNG in the cache, so the picked media points at a file that decodes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/png");
        return new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class)
                .putExtra("CATE", "reels").putExtra("ID", "301")
                .putExtra("extra_result_media", new ArrayList<>(Collections.singletonList(media)));
    }

    /** Lets the editor's background loading finish. */
    private static void settle() throws InterruptedException {
        // Idling the looper alone is not enough: background work posts back later, so each round
        // also waits 30 ms of real time. Ten rounds are 1 s simulated and about 0.3 s real.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * Depth-first walk that adds the root itself when it matches, then every matching descendant.
     */
    private static <T> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Measures and lays out the list at 1080×400 so its children exist. getChildAt takes a child
     * index, which equals the adapter position only while the list is unscrolled.
     */
    private static void tap(RecyclerView list, int position) throws Exception {
        list.measure(1080, 400);
        list.layout(0, 0, 1080, 400);
        list.getChildAt(position).performClick();
        // Taps closer than 250 ms apart are dropped by the panels (ClickDebouncer).
        Thread.sleep(300);
        settle();
    }

    /** Opens the trim/crop screen the way the user does: tap the clip twice (select, edit), then the crop action. */
    private static Intent openTrimCrop(EditTemplateActivity editor) throws Exception {
        // The first tap selects the clip and the second opens its edit panel; a single tap would
        // not show the crop action.
        RecyclerView clips = editor.findViewById(R.id.rv_clip_show);
        tap(clips, 0);
        tap(clips, 0);
        return tapCropAction(editor);
    }

    /**
     * Taps item 0 of every list backed by ImageTextAdapter, which is where the crop action sits.
     * Returns null if no screen was started.
     */
    private static Intent tapCropAction(EditTemplateActivity editor) throws Exception {
        for (RecyclerView list : all(editor.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            if (list.getAdapter() instanceof ImageTextAdapter) {
                tap(list, 0);
            }
        }
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void theClipPanelTakesTheNewCropAndTrimBack() throws Exception {
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class, editorIntent()).setup().get();
        settle();
        Intent request = openTrimCrop(editor);
        assertEquals(TrimCropActivity.class.getName(), request.getComponent().getClassName());

        TrimCropActivity trim = Robolectric.buildActivity(TrimCropActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        trim.findViewById(R.id.btn_trim_crop_done).performClick();
        Intent result = shadowOf(trim).getResultIntent();
        // Cloned and shifted by 1 so the value handed back differs from the clip's current crop.
        // The check below then proves the editor stores what it receives instead of keeping its
        // own.
        float[] crop = result.getFloatArrayExtra("EXTRA_CROP").clone();
        crop[0] += 1f;
        // Delivers the result for the same request intent, so the editor treats it as the answer
        // to its trim/crop call.
        shadowOf(editor).receiveResult(request, shadowOf(trim).getResultCode(), result.putExtra("EXTRA_CROP", crop));
        settle();

        // The clip now holds the crop: the next trim/crop request carries it.
        ClipResBean.ResInfo info = tapCropAction(editor).getParcelableExtra("EXTRA_INFO");
        assertArrayEquals(crop, info.cropRegion, 0.001f);

        // Cancel hands back nothing.
        trim = Robolectric.buildActivity(TrimCropActivity.class, request).setup().get();
        trim.findViewById(R.id.btn_trim_crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trim).getResultCode());
        assertEquals(null, shadowOf(trim).getResultIntent());
    }

    @Test
    public void aDragPastTheEdgeStopsTheCropAtTheSourceBorder() {
        Activity activity = Robolectric.buildActivity(TrimCropActivity.class, clipPanelIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View touch = activity.findViewById(R.id.view_touch);
        // The user drags the picture far to the right: the crop would leave the source on the left.
        long t = SystemClock.uptimeMillis();
        // A 4,900 px move to the right would push the crop far past the left edge of the source.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5000, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_trim_crop_done).performClick();
        float[] crop = shadowOf(activity).getResultIntent().getFloatArrayExtra("EXTRA_CROP");
        // Only the left is clamped, to 0. Width and height stay 607.5 × 1080, so the crop keeps
        // its 9:16 shape.
        assertArrayEquals(new float[]{0f, 0f, 607.5f, 1080f}, crop, 0.01f);
    }
}
