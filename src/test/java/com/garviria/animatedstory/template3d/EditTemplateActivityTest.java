package com.garviria.animatedstory.template3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.view.dialog.SaveDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    static String png(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    public static Intent pickerIntent() throws Exception {
        return pickerIntent("p1.png", "p2.png");
    }

    /** Template 301 unpacked where TemplateZipDownloader leaves it, and the intent PhotoPickerActivityV2 starts the editor with. */
    public static Intent pickerIntent(String... picked) throws Exception {
        File zipDir = new File(StoragePaths.TEMPLATE_DIR, "301");
        zipDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(zipDir, "301.json"))) {
            out.write(TEMPLATE.getBytes("UTF-8"));
        }
        png(zipDir, "bg.png");
        List<LocalMedia> media = new ArrayList<>();
        for (String name : picked) {
            LocalMedia m = new LocalMedia();
            m.setPath(png(RuntimeEnvironment.getApplication().getCacheDir(), name));
            m.setMimeType("image/png");
            media.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class);
        intent.putExtra("CATE", "reels");
        intent.putExtra("ID", "301");
        intent.putExtra("extra_result_media", (Serializable) media);
        return intent;
    }

    public static void settle() throws InterruptedException {
        settle(() -> true);
    }

    /** Runs the main looper while the editor's background threads work, for at least 30 steps, then until done holds (10 s at most). */
    public static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 || i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: no earlier editor instance is waiting to be destroyed (the flag is static). */
    @Before
    public void noEditorLeftOver() {
        EditTemplateActivity.activityDestroyed = true;
    }

    static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void opensTheTemplateWithThePickedMediaInItsClips() throws Exception {
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class,
                pickerIntent("p1.png", "p2.png")).setup();
        try {
            EditTemplateActivity activity = controller.get();
            RecyclerView clips = activity.findViewById(R.id.rv_clip_show);
            settle(() -> clips.getAdapter().getItemCount() == 2);

            assertEquals(2, clips.getAdapter().getItemCount());
            Field field = EditTemplateActivity.class.getDeclaredField("userInputResources");
            field.setAccessible(true);
            List<ClipResBean> inputs = (List<ClipResBean>) field.get(activity);
            assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png").getPath(), inputs.get(0).resInfo.resPath);
            assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.png").getPath(), inputs.get(1).resInfo.resPath);
            assertEquals(MediaType.IMAGE, inputs.get(1).resInfo.clipMediaType);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void exportThatCannotEncodeEndsWithTheUserTold() throws Exception {
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class,
                pickerIntent("p1.png")).setup();
        try {
            EditTemplateActivity activity = controller.get();
            Field template = EditTemplateActivity.class.getDeclaredField("template");
            template.setAccessible(true);
            settle(() -> get(template, activity) != null);

            activity.findViewById(R.id.btn_done).performClick();
            settle(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals(activity.getString(R.string.editactivity_export_failed_tip), ShadowToast.getTextOfLatestToast());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof SaveDialog) {
                    assertFalse(dialog.isShowing());
                }
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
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
        File filesDir = downloader.appFilesDir;
        downloader.appFilesDir = new File(StoragePaths.TEMPLATE_DIR).getParentFile();
        try {
            ReflectionHelpers.callInstanceMethod(ConfigManager.getInstance(), "downloadTemplateZipResources");
        } finally {
            downloader.appFilesDir = filesDir;
        }
        List<LocalMedia> media = new ArrayList<>();
        for (String name : new String[]{"s1.png", "s2.png"}) {
            LocalMedia m = new LocalMedia();
            m.setPath(png(RuntimeEnvironment.getApplication().getCacheDir(), name));
            m.setMimeType("image/png");
            media.add(m);
        }
        // The intent PhotoPickerActivityV2 starts the editor with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class);
        intent.putExtra("CATE", "reels");
        intent.putExtra("ID", "301");
        intent.putExtra("extra_result_media", (Serializable) media);
        ActivityController<EditTemplateActivity> controller = Robolectric.buildActivity(EditTemplateActivity.class, intent).setup();
        try {
            EditTemplateActivity activity = controller.get();
            RecyclerView clips = activity.findViewById(R.id.rv_clip_show);
            settle(() -> clips.getAdapter().getItemCount() == 2);

            Field field = EditTemplateActivity.class.getDeclaredField("userInputResources");
            field.setAccessible(true);
            List<ClipResBean> inputs = (List<ClipResBean>) field.get(activity);
            assertEquals(media.get(1).getPath(), inputs.get(1).resInfo.resPath);
            Field template = EditTemplateActivity.class.getDeclaredField("template");
            template.setAccessible(true);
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
