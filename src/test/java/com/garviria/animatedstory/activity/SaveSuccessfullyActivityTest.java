/*
 * Opens SaveSuccessfullyActivity with the extras an editor passes after an export and checks its
 * actions. Sharing wraps an ACTION_SEND in a chooser, aimed at one package only when that package
 * is installed. The stream is either the MediaStore Uri passed in or a FileProvider Uri built from
 * a file path. Removing the watermark re-exports through SaveHelper, bound to a live
 * EditTemplateActivity; encoding fails in this environment, so the test checks the cleanup.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.EditTemplateActivityTest;
import com.garviria.animatedstory.util.SaveHelper;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.utils.JsonUtil;
import com.prilaren.vavcomposition.export.ExportConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 15: after an export, share the video, save it, or remove the watermark (no ad loads here). */
@RunWith(RobolectricTestRunner.class)
public class SaveSuccessfullyActivityTest {

    /**
     * Registers a bare PackageInfo with Robolectric's package manager, so the screen sees that
     * package as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent EditTemplateActivity builds after an export to the MediaStore. */
    private static Intent exportedToMediaStore(Uri uri, boolean hasWatermark) {
        // The watermark card shows when hasWatermark is true. videoUri goes in a separate Bundle
        // that putExtras merges into the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveSuccessfullyActivity.class);
        intent.putExtra("hasWatermark", hasWatermark);
        intent.putExtra("isMvTemplate", true);
        Bundle extras = new Bundle();
        extras.putParcelable("videoUri", uri);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Asserts that the started intent is a chooser and unwraps the intent it offers from
     * EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesTheExportedVideoToTheChosenApp() {
        Uri video = Uri.parse("content://media/external/video/media/7");
        SaveSuccessfullyActivity activity = Robolectric.buildActivity(SaveSuccessfullyActivity.class,
                exportedToMediaStore(video, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_etc).performClick();
        // getNextStartedActivity consumes the intent, so the later null check sees only what the
        // Instagram click started.
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Instagram is not installed: the user is told, nothing starts.
        activity.findViewById(R.id.iv_instagram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.unable_find_app), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        install("com.instagram.android");
        activity.findViewById(R.id.iv_instagram).performClick();
        send = chosen(shadowOf(activity).getNextStartedActivity());
        // setPackage narrows the send to Instagram, and the stream is the same Uri the screen was
        // given.
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aVideoFileIsSharedThroughTheFileProvider() throws Exception {
        // Without the MediaStore the editors hand on the file path ("resultPath").
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "out.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveSuccessfullyActivity.class);
        intent.putExtra("resultPath", video.getPath());
        // Only resultPath is given, with no hasWatermark or videoUri, so the screen has to build a
        // shareable Uri from the path itself.
        SaveSuccessfullyActivity activity = Robolectric.buildActivity(SaveSuccessfullyActivity.class, intent).setup().get();
        // Installing after setup still works because, as with Instagram above, the package is
        // looked up when the button is clicked.
        install("com.whatsapp");

        activity.findViewById(R.id.iv_whatapp).performClick();
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app's FileProvider, so the receiving app gets a content Uri rather
        // than a file path.
        assertEquals("com.garviria.animatedstorymaker.fileprovider", stream.getAuthority());
    }

    @Test
    public void removingTheWatermarkWithoutAnAdReExportsAndEndsCleanly() throws Exception {
        // The editor the export came from; on success it binds the export to SaveHelper.
        EditTemplateActivity.activityDestroyed = true;
        ActivityController<EditTemplateActivity> editor = Robolectric.buildActivity(EditTemplateActivity.class,
                EditTemplateActivityTest.pickerIntent()).setup();
        try {
            // Lets the editor finish loading before the export is bound to it.
            EditTemplateActivityTest.settle();
            TemplateBean template = JsonUtil.fromJson(EditTemplateActivityTest.TEMPLATE, TemplateBean.class);
            File dest = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mv.mp4");
            dest.getParentFile().mkdirs();
            dest.createNewFile();
            ExportConfig config = ExportConfig.ExportConfigFactory.createConfig(8, 0.5625f, dest.getPath(), false, "", "",
                    10_000_000L, 30, false);
            // Binds the editor, a config writing to dest, the template and its layer 1, which is
            // the layer the re-export hides.
            SaveHelper.getInstance().bindExport(editor.get(), config, template, template.getLayers().get(1));

            SaveSuccessfullyActivity activity = Robolectric.buildActivity(SaveSuccessfullyActivity.class,
                    exportedToMediaStore(Uri.parse("content://media/external/video/media/8"), true)).setup().get();
            assertTrue(activity.findViewById(R.id.cardViewWatermark).isShown());
            // The click starts the re-export at once. Layer 1's expose flag is already false and
            // the selector selected when the next lines run.
            activity.findViewById(R.id.cardViewWatermark).performClick();
            // The re-export started: the watermark layer is hidden and the progress dialog shows.
            assertFalse(template.getLayers().get(1).isExpose());
            assertTrue(activity.findViewById(R.id.ivSelectorWatermark).isSelected());
            // Waits until the selector is deselected, which marks that the failed export has been
            // handled.
            EditTemplateActivityTest.settle(() -> !activity.findViewById(R.id.ivSelectorWatermark).isSelected());

            // Encoding fails here: the selector is reset, the dialog closed, the partial file removed.
            assertFalse(activity.findViewById(R.id.ivSelectorWatermark).isSelected());
            SaveDialog dialog = null;
            // getShownDialogs also lists dialogs that were later dismissed, so the last SaveDialog
            // is found even though it is closed now.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof SaveDialog) {
                    dialog = (SaveDialog) shown;
                }
            }
            assertNotNull(dialog);
            assertFalse(dialog.isShowing());
            // The partial output is deleted, so the empty file created at dest earlier is gone
            // too.
            assertFalse(dest.exists());
        } finally {
            // Runs in finally so that a failed assertion still resets the SaveHelper singleton and
            // tears down the editor for later tests.
            SaveHelper.getInstance().reset();
            editor.pause().stop().destroy();
        }
    }
}
