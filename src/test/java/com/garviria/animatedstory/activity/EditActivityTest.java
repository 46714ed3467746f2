/*
 * Robolectric tests that open the story editor with the intents the app's own screens build. They
 * act through views the way a user would, then check the story's state: filled slots, sticker
 * text, colour, font and animation, undo and redo, and which screens get started. One static
 * ActivityController is created by open and torn down after every test. Static helpers search the
 * view tree and tap or touch views, running the main looper forward so that delayed work
 * completes. Name-ascending order runs the job06 tests before job5, because '0' sorts before '5';
 * the shared BitmapUtils Canvas makes that order matter.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.common.MediaExporter;
import com.garviria.animatedstory.media_picker.PhoneMedia;
import com.garviria.animatedstory.modules.musiclibrary.MusicLibraryView;
import com.garviria.animatedstory.modules.textedit.TextEditView;
import com.garviria.animatedstory.modules.textedit.subpanels.animation.TextAnimationPanel;
import com.garviria.animatedstory.modules.textedit.subpanels.font.TextFontPanel;
import com.garviria.animatedstory.modules.textedit.subpanels.logo.LogoAnimationPanel;
import com.garviria.animatedstory.panels.color.ColorEditTab;
import com.garviria.animatedstory.panels.color.ColorPanel;
import com.garviria.animatedstory.panels.color.ColorPanelViewPager;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.garviria.animatedstory.panels.components.color_palette.HexInputView;
import com.garviria.animatedstory.util.BitmapUtils;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.view.ImageEditView;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.StickerLayer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.strange.androidlib.base.ActivityParams;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5-7: the 2D story editor opened from the template preview; its text editor and colour panel. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditActivityTest {

    /**
     * Passes no media, so every slot of the template starts empty.
     */
    static EditActivity openFromPreview(String templateId, String group) throws Exception {
        // The intent StoryPreviewActivity.gotoEditor builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("storyName", templateId);
        intent.putExtra("group", group);
        intent.putExtra("formWork", false);
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setTemplateId(templateId).setFromPreview(true).build());
        return open(intent);
    }

    private static ActivityController<EditActivity> controller;

    static EditActivity open(Intent intent) throws Exception {
        // setup runs create, start and resume and makes the activity visible; settle then lets the
        // queued work run.
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    @After
    public void closeTheEditor() {
        // The user leaves the editor: its players, animations and auto-save stop.
        if (controller != null) controller.pause().stop().destroy();
        // Clearing the field means a later test that never opens an editor does not tear down this
        // one a second time.
        controller = null;
    }

    /** A photo the user picked, as the picker hands it on. */
    static PhoneMedia photo(String name) throws Exception {
        // Writes a 40x30 PNG to the cache folder under the given name. Reusing a name overwrites
        // the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhoneMedia media = new PhoneMedia();
        media.path = file.getPath();
        media.uri = Uri.fromFile(file);
        return media;
    }

    /**
     * Collects every ImageEditView under root, root included, depth-first in child order.
     */
    static List<ImageEditView> slots(View root) {
        List<ImageEditView> found = new ArrayList<>();
        if (root instanceof ImageEditView) found.add((ImageEditView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(slots(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Counts the slots that report content; an empty list gives 0.
     */
    static int filled(List<ImageEditView> slots) {
        int count = 0;
        for (ImageEditView slot : slots) {
            if (slot.isHasContent()) count++;
        }
        return count;
    }

    /**
     * Runs ten rounds of 600 ms looper time each, 6 s in all, with short real sleeps so background
     * threads can post results in between. Unlike the cut-out test's settle, it never stops early.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(20);
        }
    }

    /** A click the user makes; the editor drops clicks less than 500 ms apart. */
    static void tap(View view) throws InterruptedException {
        // Moves both the looper clock (600 ms) and real time (510 ms) past the 500 ms gap since
        // the previous click, then clicks and settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(510);
        view.performClick();
        settle();
    }

    /**
     * Returns the first view of the given type, depth-first with root checked first, or null when
     * there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View findText(View root, String text) {
        // contentEquals compares against the view's CharSequence, so styled text matches on its
        // characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextSticker onlyText(EditActivity activity) {
        StickerLayer layer = activity.findViewById(R.id.stickerLayer);
        // Fails the test unless exactly one sticker exists, then returns that sticker's text
        // element.
        assertEquals(1, layer.getStickerViews().size());
        return layer.getStickerViews().valueAt(0).getContentView().getTextElement();
    }

    @Test
    public void job5_picturesPickedForATemplateFillItsSlotsAndADeletedOneComesBackWithUndo() throws Exception {
        // The intent TemplatesActivity.openEditor builds after the user picked two photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("storyName", "101");
        intent.putExtra("group", "Love");
        intent.putExtra("formWork", false);
        // Two photos for a template that has three slots, as asserted below, so one slot stays
        // empty.
        intent.putExtra("mediaData", new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png"))));
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setTemplateId("101").build());
        EditActivity activity = open(intent);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Love Story", onlyText(activity).text);
        List<ImageEditView> slots = slots(pager);
        assertEquals(3, slots.size());
        assertEquals(2, filled(slots));
        // undo_btn being selected is how the editor shows that an undo step exists; it starts
        // unselected here.
        assertFalse(activity.findViewById(R.id.undo_btn).isSelected());

        // With two of three slots filled, at least one of the first two is filled, so this always
        // picks a filled slot.
        ImageEditView slot = slots.get(0).isHasContent() ? slots.get(0) : slots.get(1);
        String picture = slot.getImageSrcPath();
        // The first tap selects the slot, then its delete button is tapped. Each tap is spaced to
        // pass the 500 ms click filter.
        tap(slot);
        tap(slot.getDeleteBtn());
        assertFalse(slot.isHasContent());
        assertTrue(activity.findViewById(R.id.undo_btn).isSelected());

        tap(activity.findViewById(R.id.undo_btn));
        assertTrue(slot.isHasContent());
        assertEquals(picture, slot.getImageSrcPath());
        // Redo repeats the deletion, so the slot is empty again.
        tap(activity.findViewById(R.id.redo_btn));
        assertFalse(slot.isHasContent());
    }

    /** A photo in the gallery as the library's picker hands it back on Android 10+: a content:// path served by the resolver. */
    static LocalMedia gallery(long id) throws Exception {
        PhoneMedia file = photo("IMG_" + id + ".png");
        // The entry's path is a content uri built from the id, while the real PNG is passed as a
        // separate path. Registering that uri with the shadow resolver makes opening it stream the
        // PNG.
        LocalMedia media = LocalMedia.parseLocalMedia(id, PictureMimeType.getRealPathUri(id, "image/png"), file.path,
                "IMG_" + id + ".png", "DCIM", 0, PictureMimeType.ofImage(), "image/png", 40, 30, 100, 1, 0);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(media.getPath()), new FileInputStream(file.path));
        return media;
    }

    @Test
    public void job5_photosAddedFromTheLibraryFillTwoEmptySlotsAndACancelledPickChangesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        EditActivity activity = openFromPreview("101", "Love");
        List<ImageEditView> slots = slots(activity.findViewById(R.id.view_pager));
        assertEquals(0, filled(slots));

        tap(slots.get(0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A cancelled result with no data must leave every slot empty.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, filled(slots));

        Thread.sleep(800); // the picker drops an open within 800 ms of the last
        tap(slots.get(0));
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(gallery(1), gallery(2)))));
        settle();
        assertEquals(2, filled(slots));
        for (ImageEditView slot : slots) {
            // A slot decodes and the project saves a file path; the host's decoder would take any text.
            if (slot.isHasContent()) assertTrue(new File(slot.getImageSrcPath()).isFile());
        }
    }

    @Test
    public void job5_theExportTakesThe720pSettingChosenInTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        EditActivity activity = openFromPreview("101", "Love");
        try {
            tap(activity.findViewById(R.id.btn_720P));
            tap(activity.findViewById(R.id.iv_save));
            Field field = EditActivity.class.getDeclaredField("mediaExporter");
            field.setAccessible(true);
            // Polls for up to 100 settle rounds until the editor has set its mediaExporter field.
            for (int i = 0; i < 100 && field.get(activity) == null; i++) settle();
            // The 720p box of the 1080x1920 story; the encoder itself cannot run on the host.
            Field width = MediaExporter.class.getDeclaredField("outWidth");
            Field height = MediaExporter.class.getDeclaredField("outHeight");
            width.setAccessible(true);
            height.setAccessible(true);
            // 720p keeps the story's 9:16 shape: for 1080x1920, 1920 * 720 / 1080 = 1280.
            assertEquals(720, width.get(field.get(activity)));
            assertEquals(1280, height.get(field.get(activity)));
        } finally {
            // The export height lives in a static, so it is put back to 1080 for later tests even
            // when an assertion fails.
            SettingsActivity.exportHeight = 1080;
        }
    }

    @Test
    public void job5_anExportWhoseFileCannotBeMadeClosesTheSaveDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        EditActivity activity = openFromPreview("101", "Love");
        // A file stands where the video folder goes, so the exported file cannot be made there.
        File folder = new File(FileUtils.videoDir);
        // delete fails on a non-empty folder. createNewFile would then return false, and the
        // assertion stops the test there.
        folder.delete();
        assertTrue(folder.createNewFile());
        try {
            tap(activity.findViewById(R.id.iv_save));
            assertTrue(ShadowDialog.getLatestDialog() instanceof SaveDialog);
            // Waits for up to 20 settle rounds for the dialog to close after the export fails.
            for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().isShowing(); i++) settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            folder.delete();
        }
    }

    /**
     * Named to run first in the class: BitmapUtils draws with one static Canvas, and Robolectric drops its native
     * object after the test that made it; the text editor's blurred background draws with it when it opens.
     */
    @Test
    public void job06_textColourChosenInTheTextEditorIsAppliedAndUndone() throws Exception {
        EditActivity activity = openFromPreview("101", "Love");
        TextSticker text = onlyText(activity);
        String before = text.textColor;
        StickerLayer layer = activity.findViewById(R.id.stickerLayer);
        OKStickerView sticker = layer.getStickerViews().valueAt(0);

        // Calls the layer's double-click handler directly instead of sending touches.
        layer.onStickerDoubleClick(sticker);
        settle();
        TextEditView editor = find(activity.getWindow().getDecorView(), TextEditView.class);
        assertNotNull(editor);
        tap(findText(editor, "Color"));
        RecyclerView colours = find(editor.findViewById(R.id.color_picker_text), RecyclerView.class);
        // Picks the fourth swatch; the assertion below only requires its colour to differ from the
        // text's current one.
        tap(colours.getChildAt(3));
        tap(editor.findViewById(R.id.done_btn));

        // Done must remove the text editor from the window.
        assertNull(find(activity.getWindow().getDecorView(), TextEditView.class));
        String after = onlyText(activity).textColor;
        assertFalse(before.equalsIgnoreCase(after));
        tap(activity.findViewById(R.id.undo_btn));
        // The comparison is case-insensitive, so upper and lower hex digits count as equal.
        assertEquals(before.toUpperCase(), onlyText(activity).textColor.toUpperCase());
    }

    @Test
    public void job7_shuffledTemplateColoursRecolourTheTextAndUndoRestoresThem() throws Exception {
        EditActivity activity = openFromPreview("101", "Love");
        String before = onlyText(activity).textColor;

        tap(activity.findViewById(R.id.iv_color));
        ColorPanel panel = find(activity.getWindow().getDecorView(), ColorPanel.class);
        assertNotNull(panel);
        tap(panel.findViewById(R.id.ll_color_panel_shuffle_btn));
        // After the shuffle, template 101's text must be white.
        assertEquals("#FFFFFF", onlyText(activity).textColor.toUpperCase());
        tap(panel.findViewById(R.id.iv_color_panel_done));

        tap(activity.findViewById(R.id.undo_btn));
        assertEquals(before.toUpperCase(), onlyText(activity).textColor.toUpperCase());
    }
    @Test
    public void job7_aColourTypedAsHexInTheTemplatePaletteEditorRecoloursItsLevel() throws Exception {
        EditActivity activity = openFromPreview("101", "Love");
        tap(activity.findViewById(R.id.iv_color));
        ColorPanel panel = find(activity.getWindow().getDecorView(), ColorPanel.class);
        // A tap on the selected palette opens its editor; its first picker entry opens the palette dialog.
        RecyclerView palettes = find(find(panel, ColorPanelViewPager.class), RecyclerView.class);
        tap(palettes.getChildAt(0));
        ColorEditTab editor = find(panel, ColorEditTab.class);
        assertNotNull(editor);
        tap(find(editor.findViewById(R.id.color_picker), RecyclerView.class).getChildAt(0));
        ColorPalette dialog = (ColorPalette) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_input_text));
        HexInputView hex = find(dialog.getWindow().getDecorView(), HexInputView.class);
        // Six deletes clear the current hex digits, then 2196F3 is typed key by key. The looper is
        // idled after every key so each press is handled in order.
        for (int i = 0; i < 6; i++) {
            hex.findViewById(R.id.btn_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int id : new int[]{R.id.btn_2, R.id.btn_1, R.id.btn_9, R.id.btn_6, R.id.btn_f, R.id.btn_3}) {
            hex.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(hex.findViewById(R.id.done_btn));

        // The six typed digits are stored with an FF alpha byte, giving #FF2196F3.
        assertEquals("#FF2196F3", onlyText(activity).textColor.toUpperCase());
    }

    /** The deepest shown view at a window point, children drawn later first; an empty spot of a layout that takes no click lets the point through. */
    public static View topmostAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A hidden view, or a point outside the view's window bounds, gives null. The right and
        // bottom edges count as outside.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = topmostAt(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) return found;
            }
            // A ViewGroup whose children all miss the point is the hit only if it is clickable. A
            // leaf view is the hit whenever the point lies inside it, clickable or not.
            return view.isClickable() ? view : null;
        }
        return view;
    }

    static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Uses integer halves: a 45x31 view at window point (10,20) gives a centre of (32,35).
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void job5_theEditorsSaveButtonIsOnScreenAndOpensTheSaveDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity activity = openFromPreview("101", "Love");
        // fl_tip is tapped first; after that, the save button must be shown and be the topmost
        // view at its own centre.
        tap(activity.findViewById(R.id.fl_tip));
        View save = activity.findViewById(R.id.iv_save);
        View root = activity.getWindow().getDecorView();
        int[] at = centre(save);
        assertTrue(save.isShown());
        assertEquals(save, topmostAt(root, at[0], at[1]));

        tap(save);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveDialog);
    }

    @Test
    public void job5_theOpenedMusicLibraryCoversTheEditorsToolBar() throws Exception {
        EditActivity activity = openFromPreview("101", "Love");
        View music = activity.findViewById(R.id.bt_music);
        int[] at = centre(music);
        tap(music);

        MusicLibraryView library = find(activity.getWindow().getDecorView(), MusicLibraryView.class);
        // Climbs from the hit view through its View parents until it reaches the library or runs
        // out. Reaching the library means it covers the point where the music button sat.
        View top = topmostAt(activity.getWindow().getDecorView(), at[0], at[1]);
        while (top != null && top != library) top = top.getParent() instanceof View ? (View) top.getParent() : null;
        assertEquals(library, top);
    }

    /** Keeps alive the Canvas whose native side BitmapUtils' shared Canvas is given below. */
    private static Canvas liveCanvas;

    /**
     * Robolectric drops the native side of BitmapUtils' shared Canvas after the test that made it; the
     * text editor draws its blurred background with that Canvas, so here it gets a live one.
     */
    private static void reviveSharedCanvas() {
        liveCanvas = new Canvas();
        Canvas shared = ReflectionHelpers.getStaticField(BitmapUtils.class, "sCanvas");
        // Copies the live canvas's native handle into the shared Canvas, so both objects then use
        // the same native canvas.
        ReflectionHelpers.setField(shared, "mNativeCanvasWrapper", ReflectionHelpers.getField(liveCanvas, "mNativeCanvasWrapper"));
    }

    /** A finger tap on the middle of the view, sent through the window as the screen sends it. */
    static void touch(EditActivity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart, both stamped from uptimeMillis, which
        // makes a tap rather than a drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void job06_theTemplateTextOpensTheTextEditorOnATapWhereAFontAndAnAnimationApply() throws Exception {
        // The animation previews run while their panel shows; their frames come as the clock moves.
        ShadowChoreographer.setPaused(true);
        reviveSharedCanvas();
        EditActivity activity = openFromPreview("101", "Love");
        tap(activity.findViewById(R.id.fl_tip));
        StickerLayer layer = activity.findViewById(R.id.stickerLayer);
        OKStickerView sticker = layer.getStickerViews().valueAt(0);
        assertTrue(sticker.getContentView().getWidth() > 0);

        // Two touches on the sticker open the text editor.
        touch(activity, sticker);
        touch(activity, sticker);
        TextEditView editor = find(activity.getWindow().getDecorView(), TextEditView.class);
        assertNotNull(editor);
        tap(findText(editor, "Font"));
        // Picks the second font cell; the font name asserted below is the one that cell applies.
        tap(find(find(editor, TextFontPanel.class), RecyclerView.class).getChildAt(1));
        tap(findText(editor, "Animation"));
        tap(find(editor, TextAnimationPanel.class).findViewWithTag("slide_up"));
        tap(editor.findViewById(R.id.done_btn));

        assertEquals("LondrinaOutline-Regular.ttf", onlyText(activity).fontName);
        assertEquals("slide_up", onlyText(activity).textAnimation.animationId);
    }

    /** The view's bounds as drawn in an ancestor: through each parent's place, scale and move. */
    static RectF drawnIn(View view, View ancestor) {
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        // Starts in the view's own coordinates. For each view up to, but not including, the
        // ancestor, it maps the rectangle through that view's matrix, then shifts it by the view's
        // position less its scroll. The ancestor must lie on the view's parent chain.
        for (View v = view; v != ancestor; v = (View) v.getParent()) {
            v.getMatrix().mapRect(rect);
            rect.offset(v.getLeft() - v.getScrollX(), v.getTop() - v.getScrollY());
        }
        return rect;
    }

    @Test
    public void job06_theTextButtonsPanelShowsEachPreviewInItsCellAndACellAddsItsText() throws Exception {
        ShadowChoreographer.setPaused(true);
        EditActivity activity = openFromPreview("101", "Love");
        tap(activity.findViewById(R.id.fl_tip));
        StickerLayer layer = activity.findViewById(R.id.stickerLayer);
        int before = layer.getStickerViews().size();
        tap(activity.findViewById(R.id.bt_add_text));
        TextAnimationPanel panel = find(activity.getWindow().getDecorView(), TextAnimationPanel.class);
        View cell = panel.findViewWithTag("fade_in");

        RectF preview = drawnIn(cell.findViewById(R.id.text_animation), cell);
        assertTrue("preview drawn at " + preview + " in a " + cell.getWidth() + "x" + cell.getHeight() + " cell",
                !preview.isEmpty() && new RectF(0, 0, cell.getWidth(), cell.getHeight()).contains(preview));
        tap(cell);

        // The new sticker is appended, so it sits at index before.
        assertEquals(before + 1, layer.getStickerViews().size());
        assertEquals("fade_in", layer.getStickerViews().valueAt(before).getContentView().getTextElement().textAnimation.animationId);
        // Choosing a cell closes the panel.
        assertNull(find(activity.getWindow().getDecorView(), TextAnimationPanel.class));
    }

    @Test
    public void job08_inBusinessModeTheLogoPanelAddsABrandText() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The mode is held by a singleton, so finally puts personal mode back for the other tests.
        ModeManager.getInstance().setMode(ModeManager.BUSINESS);
        try {
            EditActivity activity = openFromPreview("201", "Shop");
            View logo = activity.findViewById(R.id.bt_logo);
            assertEquals(View.VISIBLE, logo.getVisibility());
            tap(logo);
            tap(find(activity.getWindow().getDecorView(), LogoAnimationPanel.class).findViewWithTag("LogoAnimation7"));

            StickerLayer layer = activity.findViewById(R.id.stickerLayer);
            // Template 201 starts with one text sticker, and the logo cell adds a second.
            assertEquals(2, layer.getStickerViews().size());
            TextSticker added = layer.getStickerViews().valueAt(1).getContentView().getTextElement();
            assertEquals("LogoAnimation7", added.textAnimation.animationId);
            assertEquals("MyBrand", added.text);
        } finally {
            ModeManager.getInstance().setMode(ModeManager.PERSONAL);
        }
    }

    @Test
    public void job09_theTimelineButtonOpensTheTimeline() throws Exception {
        EditActivity activity = openFromPreview("101", "Love");
        tap(activity.findViewById(R.id.bt_times));

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Skips the other started activities until it reaches the timeline one. A null result
        // means the timeline was never started.
        while (next != null && !VideoTimelineActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
