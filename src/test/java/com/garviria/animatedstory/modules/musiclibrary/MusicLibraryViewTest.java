package com.garviria.animatedstory.modules.musiclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilaren.libtemplate.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The music library as the 2D editor opens it (music button): the configured group is shown, a
 * downloaded sound is picked, fade-in switched over, and Done writes both into the story's sound; an imported file the
 * audio reader can't read is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryViewTest {

    private static void idle() {
        // Five passes also run tasks that the tasks of a pass post; the clock does not move, so
        // delayed posts stay pending.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first; null if no view of the type is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the pager page whose first row has the given layout (import or no-music row). */
    private static RecyclerView page(ViewPager pager, int firstRowLayout) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = find(pager.getChildAt(i), RecyclerView.class);
            // Pages are told apart by the view type of row 0, which is compared with a layout id;
            // a page without a RecyclerView fails here.
            if (list.getAdapter().getItemViewType(0) == firstRowLayout) {
                // Laying the list out makes its rows exist as children, so getChildAt finds them.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        return null;
    }

    private EditActivity openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("storyName", "101").putExtra("formWork", false);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        activity.findViewById(R.id.bt_music).performClick();
        idle();
        return activity;
    }

    @Test
    public void pickedSoundIsSetOnTheStoryOnDone() throws Exception {
        // What a finished download leaves behind: the sound file in the app files.
        File sound = ResourceDownloader.getInstance().getAppFile("calm.mp3");
        sound.getParentFile().mkdirs();
        new FileOutputStream(sound).close();

        EditActivity activity = openEditor();
        MusicLibraryView library = find(activity.getWindow().getDecorView(), MusicLibraryView.class);
        assertNotNull(library);
        // The sheet has its own background, so the editor does not show through its text.
        assertNotNull(library.getChildAt(0).getBackground());
        ViewPager pager = library.findViewById(R.id.view_pager);
        // Page 0 is "My Music" (imports); the first configured group is shown.
        assertEquals(1, pager.getCurrentItem());

        RecyclerView list = page(pager, R.layout.musiclib_item_nomusic);
        // Row 0 is "no music"; row 1 is the configured sound.
        list.getChildAt(1).performClick();
        idle();
        // The edit panel of the picked sound: the user switches fade-in over.
        View fadeIn = library.findViewById(R.id.iv_fadein);
        // Expecting the opposite of the current state keeps the check right whatever fade-in
        // starts as.
        boolean wanted = !fadeIn.isSelected();
        fadeIn.performClick();
        idle();
        library.findViewById(R.id.iv_done).performClick();
        idle();

        // Done closes the library: no MusicLibraryView is left in the window.
        assertNull(find(activity.getWindow().getDecorView(), MusicLibraryView.class));
        assertEquals("calm.mp3", EditorState.getInstance().soundAttachment.soundConfig.name);
        assertEquals(wanted, EditorState.getInstance().soundAttachment.fadeIn);
    }

    @Test
    public void unreadableImportIsRefused() throws Exception {
        EditActivity activity = openEditor();
        MusicLibraryView library = find(activity.getWindow().getDecorView(), MusicLibraryView.class);
        // The import row heads the "My Music" page.
        page(library.findViewById(R.id.view_pager), R.layout.musiclib_item_importmusic).getChildAt(0).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        File file = new File(activity.getFilesDir(), "song.mp3");
        // The file has zero bytes, so the audio reader has nothing to read.
        new FileOutputStream(file).close();

        // Handed back as a content chooser returns a pick: RESULT_OK with the file's uri as data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();

        assertEquals("Not supported file", ShadowToast.getTextOfLatestToast());
    }

    /** A template "301" as its zip leaves it unpacked, with two picked photos, as PhotoPickerActivityV2 hands it on. */
    private static Intent templateEditorIntent() throws Exception {
        File zipDir = new File(StoragePaths.TEMPLATE_DIR, "301");
        zipDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(zipDir, "301.json"))) {
            // One user input, in1, over frames 0 to 150, so the one picked photo fills the
            // template.
            out.write(("{\"canvaSize\":[1080,1920],\"userInputIDs\":[\"in1\"],\"resources\":["
                    + "{\"className\":\"MNTPImageResource\",\"resID\":\"in1\",\"resName\":\"a.png\",\"isUserInput\":true,\"startFrame\":0,\"endFrame\":150}],"
                    + "\"layers\":[{\"className\":\"MNTPDrawableLayer\",\"resID\":\"in1\",\"layerId\":\"l1\",\"startFrame\":0,\"endFrame\":150}]}").getBytes("UTF-8"));
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 PNG, so the photo decodes where the editor loads it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/png");
        return new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class)
                .putExtra("CATE", "reels").putExtra("ID", "301")
                .putExtra("extra_result_media", new ArrayList<>(Collections.singletonList(media)));
    }

    @Test
    public void theTemplateEditorAsksForAFileToImport() throws Exception {
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class, templateEditorIntent()).setup().get();
        idle();
        // Music tab: "add music" opens the library.
        editor.findViewById(R.id.fl_add_music).performClick();
        idle();
        MusicLibraryView library = find(editor.getWindow().getDecorView(), MusicLibraryView.class);
        page(library.findViewById(R.id.view_pager), R.layout.musiclib_item_importmusic).getChildAt(0).performClick();

        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The chooser is limited to audio.
        assertEquals("audio/*", request.getType());
    }
}
