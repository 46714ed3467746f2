/*
 * Tests run the real MainActivity with its works tab under Robolectric. They save projects through
 * ProjectFileManager, then watch the drafts page of the tab's view pager until the projects appear
 * there. Saving and loading the list finish later, so most steps go through waitFor, which idles
 * the main looper for 300 ms and sleeps 50 ms in real time until a condition holds, for about 100
 * rounds at most. Dialog buttons are pressed by finding a TextView with the button's text under
 * the latest dialog's decor view. Started activities are found by skipping intents until one names
 * the expected class. The tests read index 0 of the drafts list as the newest draft.
 */
package com.garviria.animatedstory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.modules.mywork.activity.FolderDetailActivity;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.modules.mywork.view.WorkDraftView;
import com.prilaren.libtemplate.bean.TemplateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * My works: drafts saved by the editor show on the works tab and a tap opens one in the editor; in
 * select mode the user duplicates
 * one (a new project file and draft), deletes the copy, and adds a draft to a new folder, which
 * opens the folder's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    @Test
    public void duplicateDeleteAndAddToNewFolderFromTheWorksTab() throws Exception {
        // Idling after the sleep runs what start-up has posted to the main looper, before any
        // project is saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's background start-up work settle first.
        Thread.sleep(300);
        idle();
        // A createTime 100 seconds in the past places both drafts (id and id + 1) behind anything
        // created during the test, such as the duplicate, which is later expected at index 0.
        long id = System.currentTimeMillis() - 100000;
        for (int i = 0; i < 2; i++) {
            Project project = new Project();
            project.createTime = id + i;
            project.templateId = "102";
            project.pages = new java.util.ArrayList<>();
            ProjectFileManager.getInstance().saveProject(project, null);
        }
        View root = worksTab(main);
        // Other drafts may already be listed. The newer of the two, named (id + 1).pjt after its
        // createTime, must come first.
        waitFor(() -> draftView(root).files.size() >= 2 && draftView(root).files.get(0).fileName.equals((id + 1) + ".pjt"));
        // Taken after the list has loaded, so the later counts are checked relative to whatever
        // else was already listed.
        int drafts = draftView(root).files.size();
        // The works in app storage go with an uninstall: the tip about it shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_sdk30_file_tip).getVisibility());

        // Outside select mode, a tap on the first draft loads it as the current project; its
        // createTime shows which draft was loaded.
        clickDraft(root, 0);
        waitFor(() -> ProjectFileManager.getInstance().getCurrentProject() != null
                && ProjectFileManager.getInstance().getCurrentProject().createTime == id + 1);
        // Skips any other activities that were started until the intent for EditActivity.
        Intent edit = shadowOf(main).getNextStartedActivity();
        while (edit != null && !EditActivity.class.getName().equals(edit.getComponent().getClassName())) {
            edit = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertTrue(edit.getBooleanExtra("formWork", false));
        // A second later the opened draft is moved to the front of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The multi-choice button enters select mode, so the following tap selects the draft
        // instead of opening it.
        root.findViewById(R.id.iv_mul_choice).performClick();
        clickDraft(root, 0);
        root.findViewById(R.id.btn_duplicate).performClick();
        click(ShadowDialog.getLatestDialog(), "Duplicate");
        // The copy adds one draft and is listed first as the newest.
        waitFor(() -> draftView(root).files.size() == drafts + 1);
        WorkFile copy = draftView(root).files.get(0);
        // Duplicating writes a new project file under the copy's own name and keeps the source's
        // template id.
        assertTrue(ProjectFileManager.getInstance().getFile(copy.fileName).exists());
        assertEquals("102", copy.templateId);

        root.findViewById(R.id.iv_mul_choice).performClick();
        clickDraft(root, 0);
        idle();
        // The edit bar's Delete shows on the screen, with its word, once a work is selected.
        View delete = root.findViewById(R.id.btn_delete);
        // isShown and a height above zero require the edit bar to be visible and laid out, not
        // merely present in the tree.
        assertTrue(delete.isShown() && delete.getHeight() > 0 && find(delete, "Delete") != null);
        delete.performClick();
        click(ShadowDialog.getLatestDialog(), "Delete");
        // Deleting removes the row from the list and the project file from storage.
        waitFor(() -> draftView(root).files.size() == drafts);
        assertTrue(!ProjectFileManager.getInstance().getFile(copy.fileName).exists());

        // The draft now at index 0 is the (id + 1).pjt draft again, since the copy is gone.
        root.findViewById(R.id.iv_mul_choice).performClick();
        clickDraft(root, 0);
        root.findViewById(R.id.btn_addto).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView folders = picker.findViewById(R.id.recycler_view);
        idle();
        // The first row of the folder picker starts a new folder, and its name dialog becomes the
        // latest dialog.
        folders.getChildAt(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        click(input, "Create");
        idle();

        // The new folder holds only the selected draft, and that draft leaves the drafts list,
        // which is one below the count taken before the duplicate.
        WorkFolder folder = WorkFolderManager.getInstance().currentFolder;
        assertNotNull(folder);
        assertEquals(1, folder.getWorkFiles().size());
        assertEquals((id + 1) + ".pjt", folder.getWorkFiles().get(0).fileName);
        assertEquals(drafts - 1, draftView(root).files.size());
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !FolderDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        // Builds the folder screen from the captured intent to check that it lists the one work.
        FolderDetailActivity detail = Robolectric.buildActivity(FolderDetailActivity.class, next).setup().get();
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void a3dDraftListsOnTheWorksTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        idle();
        // A draft of the 3D editor, as EditTemplateActivity.saveProject writes it.
        Project project = new Project();
        project.createTime = System.currentTimeMillis();
        project.templateId = "301";
        // The 3D draft carries a TemplateBean, where the 2D drafts above carry pages.
        project.templateBean = new TemplateBean();
        ProjectFileManager.getInstance().saveProject(project, null);
        View root = worksTab(main);
        waitFor(() -> draftView(root).files.size() > 0 && draftView(root).files.get(0).fileName.equals(project.createTime + ".pjt"));

        // Its row reads the template's info for the lock badge: a free template shows none.
        RecyclerView list = (RecyclerView) draftView(root).getChildAt(draftView(root).getChildCount() - 1);
        // The row is bound later, so the wait polls until its holder exists and its lock badge is
        // GONE.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vip).getVisibility() == View.GONE);
    }

    @Test
    public void aProjectSavedBeforeTheWorksAreLoadedStaysADraft() throws Exception {
        // The first save, followed by a pause and idling, is handled while the current works
        // manager exists.
        Project project = new Project();
        project.createTime = System.currentTimeMillis() - 1000;
        project.templateId = "102";
        project.pages = new java.util.ArrayList<>();
        ProjectFileManager.getInstance().saveProject(project, null);
        Thread.sleep(300);
        idle();
        // As at the next app start: the works manager is first made when the editor saves a project.
        Field instance = WorkFolderManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // Moving createTime on by a second gives the second save a new and newer file name.
        project.createTime += 1000;
        ProjectFileManager.getInstance().saveProject(project, null);
        Thread.sleep(300);
        idle();
        // The newest draft of the new manager must be the second save.
        assertEquals(project.createTime + ".pjt", WorkFolderManager.getInstance().getDraftsCopy().get(0).fileName);
    }

    /** Taps Works on the main screen and returns the works tab's view. */
    private static View worksTab(MainActivity main) {
        // The fragment is looked up right after the click, without idling, so the click must
        // already have added it to the fragment manager.
        main.findViewById(R.id.btn_works).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) return f.getView();
        }
        throw new AssertionError("no works tab");
    }

    private static WorkDraftView draftView(View root) {
        // The drafts page is found by type among the pager's children, not by its position.
        ViewGroup pager = root.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WorkDraftView) return (WorkDraftView) pager.getChildAt(i);
        }
        throw new AssertionError("no drafts page");
    }

    private static void clickDraft(View root, int index) {
        idle();
        // The row list is taken as the last child of the drafts view.
        RecyclerView list = (RecyclerView) draftView(root).getChildAt(draftView(root).getChildCount() - 1);
        // The idle above lets the adapter bind the rows. An unbound position gives a null holder
        // and fails here.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static void click(Dialog dialog, String text) {
        // Searching from the decor view reaches buttons anywhere in the dialog's window.
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        idle();
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // If the condition is still false after the last round, the test fails here instead of
        // going on with a stale state.
        assertTrue(condition.getAsBoolean());
    }
}
