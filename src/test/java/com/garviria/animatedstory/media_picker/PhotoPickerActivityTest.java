/*
 * Tests register Gallery for the media authority, so the pickers' queries see three JPEG images in
 * a Camera folder. They drive the pickers by clicking rows of their RecyclerViews. The first test
 * follows the home screen's add button through PhotoPickerActivity to TemplatesActivity and checks
 * that every template offered needs as many photos as were picked. The second starts
 * PhotoPickerActivityV2 for a three-slot template with only two photos picked, goes past the
 * dialog through its second button, and checks that the editor intent holds three media with one
 * photo repeated.
 */
package com.garviria.animatedstory.media_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.luck.picture.lib.entity.LocalMedia;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.TemplatesActivity;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.strange.androidlib.base.ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the home's + opens the picker, whose photos go on to the templates with that many photos; a template's slot picker fills its slots. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /** The phone's image store: three photos in the folder Camera. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so the nine values of each
            // row line up only with a nine-column projection in the same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                // The rows carry ids 1 to 3, names p1 to p3, their file names, the JPEG type and
                // paths under DCIM/Camera, followed by the same four numbers in each row.
                cursor.addRow(new Object[]{i, "p" + i, "p" + i + ".jpg", "image/jpeg",
                        "/sdcard/DCIM/Camera/p" + i + ".jpg", 1000, 1080, 1920, 0});
            }
            return cursor;
        }

        /**
         * Only query returns data; the other operations return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void plusPicksPhotosAndOffersTheTemplatesForThatManyPhotos() {
        // MediaStore content URIs use the authority media, so the pickers' queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        while (pick != null && !pick.getComponent().getClassName().equals(PhotoPickerActivity.class.getName())) {
            pick = shadowOf(main).getNextStartedActivity();
        }
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // Idling lets the picker finish loading the gallery into the grid.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView photos = picker.findViewById(R.id.recycler_view);
        assertEquals(3, photos.getAdapter().getItemCount());
        // The album list drops down and a tap on an album shows it in the grid.
        picker.findViewById(R.id.btn_album).performClick();
        RecyclerView albums = picker.findViewById(R.id.album_folder_view).findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Album row 1 must be Camera, as the album button's title then shows.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Camera", ((android.widget.TextView) picker.findViewById(R.id.btn_album)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the first and third photos; picking shows the container of the edit button.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_edit_container).getVisibility());
        picker.findViewById(R.id.btn_edit).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemplatesActivity.class.getName(), next.getComponent().getClassName());
        // The two photos picked are handed on under mediaData.
        ArrayList<PhoneMedia> picked = next.getParcelableArrayListExtra("mediaData");
        assertEquals(2, picked.size());
        ActivityParams params = next.getParcelableExtra(ActivityParams.extrasKey);
        assertTrue(params.isFromQuickEdit());
        TemplatesActivity templates = Robolectric.buildActivity(TemplatesActivity.class, next).setup().get();
        // templateGroups is read by reflection, because the activity does not expose it.
        List<TemplateGroup> offered = ReflectionHelpers.getField(templates, "templateGroups");
        int count = 0;
        for (TemplateGroup group : offered) {
            for (String id : group.templateIds) {
                // Each template id offered must ask for exactly two media, the number picked; the
                // id labels a failing check.
                assertEquals(id, 2, ConfigManager.getInstance().getTemplateInfo(id).mediaCount);
                count++;
            }
        }
        // At least one template must be offered, so an empty list cannot pass the loop above.
        assertTrue(count > 0);
    }

    @Test
    public void twoPhotosForThreeSlotsAreRepeatedIntoTheEditor() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent intent = PhotoPickerActivityV2.createIntent(RuntimeEnvironment.getApplication());
        // picCount sets three slots and templateId names the template that the editor opens.
        intent.putExtra("picCount", 3);
        intent.putExtra("templateId", "301");
        PhotoPickerActivityV2 picker = Robolectric.buildActivity(PhotoPickerActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView photos = picker.findViewById(R.id.recycler_view);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.tv_btn_next).performClick();
        // Picking fewer photos than picCount shows a dialog; its second button goes on with two.
        Dialog notEnough = ShadowDialog.getLatestDialog();
        notEnough.findViewById(R.id.tv_dialog_common_select_btn2).performClick();

        Intent next = null;
        // The editor starts after work that takes real time, so the loop idles and sleeps for up
        // to 50 rounds.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(picker).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(EditTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("ID"));
        @SuppressWarnings("unchecked")
        List<LocalMedia> media = (List<LocalMedia>) next.getSerializableExtra("extra_result_media");
        // The third slot repeats the first photo's path, filling three slots from two picks.
        assertEquals(3, media.size());
        assertEquals(media.get(0).getPath(), media.get(2).getPath());
    }
}
