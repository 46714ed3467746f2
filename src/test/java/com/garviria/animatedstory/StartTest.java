/*
 * Drives the real launch through StartApp.launch, capped at three activities. It checks the
 * screens reached in order: splash, then home, then the mode chooser.
 */
package com.garviria.animatedstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.SelectModeActivity;
import com.garviria.animatedstory.activity.SplashActivity;
import com.garviria.animatedstory.billing.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The program starts: launcher, through MyApplication, to the home with its template groups. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeWithItsTemplateGroupsAndAsksForTheModeOnFirstRun() throws Exception {
        List<Activity> reached = StartApp.launch(3);

        assertEquals(SplashActivity.class, reached.get(0).getClass());
        assertEquals(MainActivity.class, reached.get(1).getClass());
        RecyclerView home = reached.get(1).findViewById(R.id.home_recycle);
        int groups = ConfigManager.getInstance().getTemplateGroups().size();
        assertTrue(groups > 0);
        // The home adapter holds one item more than the group count, so three groups give four
        // rows. SelectModeActivityTest reads the first group at position 1.
        assertEquals(groups + 1, home.getAdapter().getItemCount());
        assertEquals(SelectModeActivity.class, reached.get(2).getClass());
    }
}
