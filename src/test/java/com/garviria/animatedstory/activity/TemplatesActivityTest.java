/*
 * Tests the see-all template list: it opens on the pager page of the requested group, and the
 * photo-count filter leaves only templates with that many photos while staying on the same group.
 * A tap on the first template of Basic starts the editor. Both tests open the list as see-all
 * does, through createIntent and ActivityParams marked as coming from see-all.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.strange.androidlib.base.ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 2: the see-all list opens on the group asked for, the photo-count filter keeps only templates with that many photos, and a free template opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesActivityTest {

    @Test
    public void seeAllOpensOnItsGroupAndFiltersByPhotoCount() {
        Intent intent = TemplatesActivity.createIntent(RuntimeEnvironment.getApplication(), "Love");
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setFromSeeall(true).build());
        TemplatesActivity templates = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Love", templates.currentGroup.group);
        // The pager opens on the index of the requested group within the groups currently listed.
        assertEquals(templates.templateGroups.indexOf(templates.currentGroup), templates.viewPager.getCurrentItem());

        ViewGroup filters = templates.findViewById(R.id.ll_screen);
        // The filter panel stays hidden until the select row is tapped.
        assertEquals(View.GONE, filters.getVisibility());
        templates.findViewById(R.id.ll_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the second row of chips is laid out", filters.getChildAt(1).getWidth() > 0);
        ViewGroup firstRow = (ViewGroup) filters.getChildAt(0);
        // The second chip of the first row; the count shown afterwards is "1", so it is the
        // one-photo filter.
        TextView onePhoto = (TextView) firstRow.getChildAt(1);
        onePhoto.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing a filter closes the panel, shows the chosen count and keeps the same group.
        assertEquals(View.GONE, templates.findViewById(R.id.ll_screen).getVisibility());
        assertEquals("1", ((TextView) templates.findViewById(R.id.tv_select_num)).getText().toString());
        assertEquals("Love", templates.currentGroup.group);
        // Every template id left in every listed group must have exactly one photo, and at least
        // one must remain, so an empty result cannot pass.
        int templatesLeft = 0;
        for (TemplateGroup group : templates.templateGroups) {
            for (String id : group.templateIds) {
                assertEquals(id, 1, ConfigManager.getInstance().getTemplateInfo(id).mediaCount);
                templatesLeft++;
            }
        }
        assertTrue(templatesLeft > 0);
        // The pager has one page for each group left after filtering.
        assertEquals(templates.templateGroups.size(), templates.pagerAdapter.getCount());
    }

    @Test
    public void aFreeTemplateOfTheListOpensTheEditor() throws Exception {
        Intent intent = TemplatesActivity.createIntent(RuntimeEnvironment.getApplication(), "Basic");
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setFromSeeall(true).build());
        TemplatesActivity templates = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each page's RecyclerView carries its position as its id, so the current page is found by
        // the current item.
        RecyclerView page = templates.viewPager.findViewById(templates.viewPager.getCurrentItem());
        // Position 0 of Basic is template 109, as the asserted extras confirm.
        page.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = null;
        // The same polling as the preview test: up to 50 rounds of 100 ms of looper time plus 20
        // ms of real time, stopping once an activity has been started.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(templates).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("109", next.getStringExtra("storyName"));
        assertEquals("Basic", next.getStringExtra("group"));
    }
}
