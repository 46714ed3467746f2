/*
 * Robolectric tests of the home list in MainActivity. Before each test the activity is built and
 * its looper drained. The home RecyclerView and ConfigManager's template groups are kept in
 * fields. The tests rely on row 0 being the popular slider and row i showing group i - 1. They
 * click a template, the see-all button or a slide, then look among the started intents for the
 * expected screen and check its extras.
 */
package com.garviria.animatedstory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.StoryPreviewActivity;
import com.garviria.animatedstory.activity.TemplatesActivity;
import com.garviria.animatedstory.adapter.StoryGroupAdapter;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.media_picker.PhotoPickerActivityV2;
import com.garviria.animatedstory.view.TemplateSlideView;
import com.garviria.animatedstory.view.TemplateSliding;
import com.strange.androidlib.base.ActivityParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the home lists the template groups; a template, the see-all button and the popular slider open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
    private MainActivity main;
    private RecyclerView home;
    /**
     * This is the group list that the home rows are expected to mirror, in the same order.
     */
    private List<TemplateGroup> groups;

    @Before
    public void openHome() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home = main.findViewById(R.id.home_recycle);
        groups = ConfigManager.getInstance().getTemplateGroups();
    }

    /**
     * The list is scrolled to the row and the looper drained so the row is laid out. The test
     * fails if the row still has no holder.
     */
    private RecyclerView.ViewHolder row(int position) {
        home.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = home.findViewHolderForAdapterPosition(position);
        assertNotNull("home row " + position + " is laid out", holder);
        return holder;
    }

    /**
     * Started intents are consumed in order, and those for other screens are dropped. If none
     * matches, the test fails once the queue is empty.
     */
    private Intent nextStarted(Class<?> type) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void aTemplateOfAGroupOpensItsPreview() {
        // Row 1 holds the first group, groups.get(0).
        StoryGroupAdapter.GroupViewHolder groupRow = (StoryGroupAdapter.GroupViewHolder) row(1);
        assertEquals(groups.get(0).group, groupRow.group.group);
        // The first group is expected to be paid, so its lock icon is visible and has a drawable.
        assertEquals("a paid group shows its lock", View.VISIBLE, groupRow.itemView.findViewById(R.id.iv_lock).getVisibility());
        assertNotNull(((android.widget.ImageView) groupRow.itemView.findViewById(R.id.iv_lock)).getDrawable());
        RecyclerView.ViewHolder template = groupRow.templateList.findViewHolderForAdapterPosition(0);
        assertNotNull(template);
        View card = template.itemView.findViewById(R.id.fl_contain2);
        // The card must have a non-zero size, and the item must be no taller than the template
        // list it sits in.
        assertTrue("the template card has a size and fits its row", card.getWidth() > 0 && card.getHeight() > 0
                && template.itemView.getHeight() <= groupRow.templateList.getHeight());

        template.itemView.performClick();

        Intent preview = nextStarted(StoryPreviewActivity.class);
        // The preview opens on the group's first template id and carries the group name.
        assertEquals(groups.get(0).templateIds.get(0), preview.getStringExtra("storyName"));
        assertEquals(groups.get(0).group, preview.getStringExtra("group"));
    }

    @Test
    public void seeAllOpensTheTemplatesListOfThatGroup() {
        // Because of the slider row, the row index of the last group equals groups.size(), while
        // its group index is last - 1.
        int last = groups.size();
        View lastRow = row(last).itemView;
        assertEquals("a free group shows no lock", View.GONE, lastRow.findViewById(R.id.iv_lock).getVisibility());
        assertTrue(lastRow.findViewById(R.id.btn_see_all).getHeight() > 0);
        lastRow.findViewById(R.id.btn_see_all).performClick();

        Intent templates = nextStarted(TemplatesActivity.class);
        assertEquals(groups.get(last - 1).group, templates.getStringExtra("defaultGroupName"));
        // The parcelable ActivityParams marks that the list was opened from see-all.
        assertTrue(((ActivityParams) templates.getParcelableExtra(ActivityParams.extrasKey)).isFromSeeAll());
    }

    @Test
    public void aPopularSlideOpensThePreviewOfItsGroup() {
        TemplateSliding sliding = row(0).itemView.findViewById(R.id.mostory_collection_sliding);
        TemplateSliding.SlidingPagerAdapter slides = (TemplateSliding.SlidingPagerAdapter) sliding.getPagerAdapter();
        TemplateSlideView slide = slides.getTemplateSlideViews().get(0);
        // The slide's tag is a pager position, and getRealPosition maps it back to an index in
        // groups.
        TemplateGroup group = groups.get(slides.getRealPosition((Integer) slide.getTag()));

        slide.performClick();

        Intent preview = nextStarted(StoryPreviewActivity.class);
        assertEquals(group.templateIds.get(0), preview.getStringExtra("storyName"));
        assertEquals(group.group, preview.getStringExtra("group"));
        // The preview's ActivityParams marks that it was opened from the popular slider.
        assertTrue(((ActivityParams) preview.getParcelableExtra(ActivityParams.extrasKey)).isFromPopular());
    }

    @Test
    public void aPopularSliderWithNoGroupsShowsBlankSlides() {
        TemplateSliding sliding = row(0).itemView.findViewById(R.id.mostory_collection_sliding);
        // An empty list leaves the slider with no templates, yet a first slide view still exists
        // to be clicked.
        sliding.setImageList(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        TemplateSliding.SlidingPagerAdapter slides = (TemplateSliding.SlidingPagerAdapter) sliding.getPagerAdapter();

        // The slider is told its scroll went idle before the click, so the click happens in the
        // resting state.
        sliding.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        slides.getTemplateSlideViews().get(0).performClick();

        assertEquals(0, slides.getTemplatesCount());
        // With no templates behind the slide, the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTemplateOfThe3dGroupOpensTheSlotPickerFromItsPreview() throws Exception {
        // The last group row is expected to be the 3D group.
        StoryGroupAdapter.GroupViewHolder groupRow = (StoryGroupAdapter.GroupViewHolder) row(groups.size());
        assertTrue(groupRow.group.template3d);
        groupRow.templateList.findViewHolderForAdapterPosition(0).itemView.performClick();
        StoryPreviewActivity preview = Robolectric.buildActivity(StoryPreviewActivity.class,
                nextStarted(StoryPreviewActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // "Use" on the template shown; its zip was unpacked from the assets at start.
        ViewPager pager = ReflectionHelpers.getField(preview, "viewPager");
        pager.findViewWithTag((Object) ReflectionHelpers.getField(preview, "currentPosition")).performClick();
        Intent picker = null;
        // The loop polls up to 50 rounds of 100 ms looper time plus 20 ms of real sleep, and stops
        // as soon as the preview starts something.
        for (int i = 0; i < 50 && picker == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            picker = shadowOf(preview).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(PhotoPickerActivityV2.class.getName(), picker.getComponent().getClassName());
        // The picker receives the 3D template's id and the number of pictures it needs.
        assertEquals("301", picker.getStringExtra("templateId"));
        assertEquals(2, picker.getIntExtra("picCount", 0));
    }
}
