/*
 * Drives the 3D template editor under Robolectric, starting from the intent a photo picker would
 * send. pickerIntent writes template 301's JSON and background PNG into the template folder and
 * makes one small PNG per picked photo, and each test then builds the activity with that intent.
 * The editor loads on background threads, so every test waits in settle before clicking views.
 * settle pumps the main looper with real sleeps until a condition holds. Tests read private fields
 * such as userInputResources and template by reflection, and every test destroys its controller in
 * finally.
 */
package com.garviria.animatedstory.template3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivityTest;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Jobs 12 and 14 (3D): the editor opened with the intent PhotoPickerActivityV2 builds, and its export, which
 * fails here as on a device without a usable GL/encoder and must end with the user told.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTemplateActivityTest {

    /** Template "301" (threedimen/reels.json): two user-input photos over a background. */
    public static final String TEMPLATE = "{\"canvaSize\":[1080,1920],\"userInputIDs\":[\"in1\",\"in2\"],\"resources\":["
            + "{\"className\":\"MNTPImageResource\",\"resID\":\"in1\",\"resName\":\"a.png\",\"isUserInput\":true,\"startFrame\":0,\"endFrame\":150},"
            + "{\"className\":\"MNTPImageResource\",\"resID\":\"in2\",\"resName\":\"b.png\",\"isUserInput\":true,\"startFrame\":150,\"endFrame\":300},"
            + "{\"className\":\"MNTPImageResource\",\"resID\":\"bg\",\"resName\":\"bg.png\",\"startFrame\":0,\"endFrame\":300}],"
            + "\"layers\":["
            + "{\"className\":\"MNTPDrawableLayer\",\"resID\":\"in1\",\"layerId\":\"l1\",\"startFrame\":0,\"endFrame\":150},"
            + "{\"className\":\"MNTPDrawableLayer\",\"resID\":\"in2\",\"layerId\":\"l2\",\"startFrame\":150,\"endFrame\":300}]}";

    /**
     * Writes an 8x8 ARGB_8888 bitmap as a PNG at quality 100 named name inside dir, creating dir
     * first, and returns the file's path, so every path the tests hand over points at an image
     * that decodes.
     */
    static String png(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Template 301 unpacked where TemplateZipDownloader leaves it, and the intent PhotoPickerActivityV2 starts the
     * editor with; the picker fills every input of the template: one photo per input.
     */
    public static Intent pickerIntent() throws Exception {
        // The folder and its JSON file are both named after the ID the intent carries, "301".
        File zipDir = new File(StoragePaths.TEMPLATE_DIR, "301");
        zipDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(zipDir, "301.json"))) {
            out.write(TEMPLATE.getBytes("UTF-8"));
        }
        // Only the background resource is written to the template folder; a.png and b.png are user
        // inputs, so their slots are filled from the picked photos instead.
        png(zipDir, "bg.png");
        // Two photos, one for each of the template's two userInputIDs.
        return editorIntent("p1.png", "p2.png");
    }

    /** The intent PhotoPickerActivityV2 starts the editor on template 301 with, the picked photos made as files. */
    static Intent editorIntent(String... picked) throws Exception {
        List<LocalMedia> media = new ArrayList<>();
        for (String name : picked) {
            LocalMedia m = new LocalMedia();
            // The photos go to the app cache dir, apart from the template folder, so a clip whose
            // resPath equals one of these cache paths is known to hold the picked file.
            m.setPath(png(RuntimeEnvironment.getApplication().getCacheDir(), name));
            m.setMimeType("image/png");
            media.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class);
        intent.putExtra("CATE", "reels");
        intent.putExtra("ID", "301");
        // The cast is needed because List is not declared Serializable; the ArrayList behind it
        // is, so putExtra stores the whole list under one key.
        intent.putExtra("extra_result_media", (Serializable) media);
        return intent;
    }

    /**
     * Runs only the minimum 30 steps: 3 s of looper time and about 1.5 s of real sleep.
     */
    public static void settle() throws InterruptedException {
        settle(() -> true);
    }

    /** Runs the main looper while the editor's background threads work, for at least 30 steps, then until done holds (10 s at most). */
    public static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop goes on while i < 30, or while i < 200 and done is still false; done is not
        // even asked during the first 30 steps. If done turns true at step 12, the loop still runs
        // to 30; if it never does, the loop stops after 200 steps.
        for (int i = 0; i < 30 || i < 200 && !done.getAsBoolean(); i++) {
            // idleFor advances the paused main looper's clock by 100 ms and runs every message
            // that falls due, including ones posted from worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads wall-clock time to finish and post, which
            // advancing the looper clock alone does not.
            Thread.sleep(50);
        }
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: no earlier editor instance is waiting to be destroyed (the flag is static). */
    @Before
    public void noEditorLeftOver() {
        EditTemplateActivity.activityDestroyed = true;
    }

    /**
     * Lets reflective reads run inside a BooleanSupplier lambda, which cannot throw the checked
     * IllegalAccessException; a failed read becomes an AssertionError and fails the test.
     */
    static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The Replace action of a clip opens the library picker; the photo picked there, handed back as the library does on Android 10+, goes into the clip. */
    @SuppressWarnings("unchecked")
    @Test
    public void replaceOpensTheLibraryPickerAndThePickedPhotoGoesIntoTheClip() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the clips are waited for.
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class,
                pickerIntent()).setup();
        try {
            EditTemplateActivity activity = controller.get();
            RecyclerView clips = activity.findViewById(R.id.rv_clip_show);
            // Waits for one clip per user input, which is two for template 301.
            settle(() -> clips.getAdapter().getItemCount() == 2);
            // Tapping the first clip comes before the rv_edit_tab lookup, which finds its actions
            // inside fl_edit_container.
            clips.getChildAt(0).performClick();
            settle();
            RecyclerView actions = activity.findViewById(R.id.fl_edit_container).findViewById(R.id.rv_edit_tab);
            // The action at position 1 is the Replace action described above, and its click starts
            // the picker for a result.
            actions.findViewHolderForAdapterPosition(1).itemView.performClick();

            // Robolectric records the started-for-result intent instead of launching it, and keeps
            // its request code so receiveResult can route the answer back to the editor.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
            String real = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM"), "IMG_7.png");
            // Builds the media as the picker library hands it back on Android 10+: a content URI
            // from getRealPathUri for id 7 as the path, and the real file as the separate realPath
            // argument.
            LocalMedia picked = LocalMedia.parseLocalMedia(7, PictureMimeType.getRealPathUri(7, "image/png"), real,
                    "IMG_7.png", "DCIM", 0, PictureMimeType.ofImage(), "image/png", 8, 8, 100, 1, 0);
            // putIntentResult wraps the list in the extra the library's own result parser reads,
            // and RESULT_OK delivers it to the editor as a successful pick.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));

            Field field = EditTemplateActivity.class.getDeclaredField("userInputResources");
            field.setAccessible(true);
            // Clip 0 must now hold the real file path, not the content URI given as the media's
            // path.
            assertEquals(real, ((List<ClipResBean>) field.get(activity)).get(0).resInfo.resPath);
        } finally {
            // Runs in finally so the editor is torn down even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    /** Records the file the exporter opens its muxer on (a temporary name beside its target). */
    @Implements(MediaMuxer.class)
    public static class RecordingMuxer extends ShadowMediaMuxer {
        /**
         * Static because Robolectric creates the shadow itself, so the test can only reach the
         * recorded path through the class; it keeps the last muxer opened in the process.
         */
        static String path;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // Records the path before delegating, so it is kept even if the real constructor
            // throws.
            RecordingMuxer.path = path;
            super.__constructor__(path, format);
        }
    }

    /** The export goes to a file in the video folder; a host that cannot encode ends it with the user told. */
    @Test
    @Config(shadows = RecordingMuxer.class)
    public void exportThatCannotEncodeEndsWithTheUserTold() throws Exception {
        // Clears a path left by an earlier test, so the check below only sees this export's muxer.
        RecordingMuxer.path = null;
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class,
                pickerIntent()).setup();
        try {
            EditTemplateActivity activity = controller.get();
            Field template = EditTemplateActivity.class.getDeclaredField("template");
            template.setAccessible(true);
            // The export needs the loaded template; get keeps the lambda free of the checked
            // exception.
            settle(() -> get(template, activity) != null);

            // Done starts the export, which cannot encode on this host and so fails.
            activity.findViewById(R.id.btn_done).performClick();
            // The latest toast text is null until a toast is shown, so its arrival marks the end
            // of the export.
            settle(() -> ShadowToast.getTextOfLatestToast() != null);

            String folder = new File(Environment.getExternalStorageDirectory(), StoragePaths.getVideoDirectory()).getPath();
            // The quoted folder matches literally, followed by digits, ".mp4_" and any suffix:
            // folder + "/12345.mp4_x" matches, while "12345.mp4" alone or a file in another folder
            // does not. The message shows the recorded path on failure.
            assertTrue(RecordingMuxer.path, RecordingMuxer.path.matches(Pattern.quote(folder) + "/\\d+\\.mp4_.+"));
            assertEquals(activity.getString(R.string.editactivity_export_failed_tip), ShadowToast.getTextOfLatestToast());
            // Every SaveDialog that was shown must be closed again once the failure is reported.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof SaveDialog) {
                    assertFalse(dialog.isShowing());
                }
            }
            // After the failure no other screen is started and the editor is not finishing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Hit-tests the centre of the second clip and of the Done button and expects the control
     * itself, or a view inside it, to be the one found there.
     */
    @Test
    public void thePickedClipsAndExportLieOnScreenUncovered() throws Exception {
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class,
                pickerIntent()).setup();
        try {
            EditTemplateActivity activity = controller.get();
            RecyclerView clips = activity.findViewById(R.id.rv_clip_show);
            // Waits for two laid-out child views, not only adapter items, because their on-screen
            // positions are read next.
            settle(() -> clips.getChildCount() == 2);

            for (View control : new View[]{clips.getChildAt(1), activity.findViewById(R.id.btn_done)}) {
                int[] at = new int[2];
                control.getLocationInWindow(at);
                // The point is the control's centre in window coordinates: its window location
                // plus half its width and height.
                View top = EditActivityTest.topmostAt(activity.getWindow().getDecorView(),
                        at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
                while (top != null && top != control) top = top.getParent() instanceof View ? (View) top.getParent() : null;
                // Walking up from the hit view ends at the control when the hit is the control or
                // inside it, and at null otherwise, which fails this check.
                assertEquals(control, top);
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The shipped template 301, unpacked from the assets as ConfigManager does at start, opens with the picked photos. */
    @SuppressWarnings("unchecked")
    @Test
    public void theShippedTemplateOpensWithThePickedPhotosInItsClips() throws Exception {
        // The app's singletons keep the files dir of the test that made them; the unpack goes to the
        // folder the editor reads, one folder on a device.
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        // Saved so the shared singleton gets its own folder back afterwards, even if the unpack
        // throws.
        File filesDir = downloader.appFilesDir;
        downloader.appFilesDir = new File(StoragePaths.TEMPLATE_DIR).getParentFile();
        try {
            // downloadTemplateZipResources is private, so it is called by reflection on the
            // ConfigManager singleton.
            ReflectionHelpers.callInstanceMethod(ConfigManager.getInstance(), "downloadTemplateZipResources");
        } finally {
            downloader.appFilesDir = filesDir;
        }
        // Named s1 and s2 so the cache path expected below is known.
        Intent intent = editorIntent("s1.png", "s2.png");
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class, intent).setup();
        try {
            EditTemplateActivity activity = controller.get();
            RecyclerView clips = activity.findViewById(R.id.rv_clip_show);
            settle(() -> clips.getAdapter().getItemCount() == 2);

            Field field = EditTemplateActivity.class.getDeclaredField("userInputResources");
            field.setAccessible(true);
            List<ClipResBean> inputs = (List<ClipResBean>) field.get(activity);
            // The second input holds the second picked photo as an image, so photos fill the
            // inputs in pick order.
            assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "s2.png").getPath(), inputs.get(1).resInfo.resPath);
            assertEquals(MediaType.IMAGE, inputs.get(1).resInfo.clipMediaType);
            Field template = EditTemplateActivity.class.getDeclaredField("template");
            template.setAccessible(true);
            // Every resource not marked as user input must point at an existing file from the
            // shipped template, and its name is the failure message.
            for (ClipResBean res : ((TemplateBean) template.get(activity)).getResources()) {
                if (!res.isIsUserInput()) {
                    assertTrue(res.getResName(), new File(res.resInfo.resPath).isFile());
                }
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
