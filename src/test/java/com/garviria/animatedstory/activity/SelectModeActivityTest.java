/*
 * Checks the mode chooser under Robolectric. Business finishes the screen, sets ModeManager to
 * BUSINESS and changes the groups shown by an already open home. Personal keeps PERSONAL and
 * finishes the screen. ModeManager and ConfigManager are shared singletons, so the After step
 * restores the personal mode and its groups for later tests.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.ModeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: on the mode screen that the home opens, "business" switches the home to the business template groups. */
@RunWith(RobolectricTestRunner.class)
public class SelectModeActivityTest {

    @After
    public void backToPersonal() {
        ModeManager.getInstance().setMode(ModeManager.PERSONAL);
        ConfigManager.getInstance().refreshTemplateGroups();
    }

    @Test
    public void businessSwitchesTheHomeToTheBusinessGroups() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first group name is read before switching so it can be compared afterwards.
        String personalFirst = ConfigManager.getInstance().getTemplateGroups().get(0).group;
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class,
                new Intent(main, SelectModeActivity.class)).setup().get();
        android.view.View business = select.findViewById(R.id.tv_btn_business);
        // The button must have a height and its bottom must lie within the decor view, so it is
        // really reachable on screen.
        assertTrue("Business is on the window", business.getHeight() > 0
                && business.getBottom() <= select.getWindow().getDecorView().getHeight());

        business.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(select.isFinishing());
        assertEquals(ModeManager.BUSINESS, ModeManager.getInstance().getMode());
        String businessFirst = ConfigManager.getInstance().getTemplateGroups().get(0).group;
        // The personal and business lists must begin with different groups, or this check could
        // not tell them apart.
        assertTrue(!businessFirst.equals(personalFirst));
        RecyclerView home = main.findViewById(R.id.home_recycle);
        // Position 0 of the home list is not a group, so the first group sits at 1. Scrolling and
        // idling lay out its holder, so findViewHolderForAdapterPosition does not return null.
        home.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder firstGroup = home.findViewHolderForAdapterPosition(1);
        assertEquals(businessFirst, ((android.widget.TextView) firstGroup.itemView.findViewById(R.id.tv_group)).getText().toString());
    }

    @Test
    public void personalKeepsTheModeAndClosesTheScreen() {
        // Built without an intent, since choosing personal reads no extras.
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();

        select.findViewById(R.id.tv_btn_personal).performClick();

        assertTrue(select.isFinishing());
        assertEquals(ModeManager.PERSONAL, ModeManager.getInstance().getMode());
    }
}
