package app.analytics;

import android.app.Application;

import app.analytics.debug.DebugRecordManager;
import app.debug.model.OptionItem;
import app.debug.model.VersionItem;
import app.debugmenu.DebugMenuManager;

import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * With the debug menu on, events sent through AnalyticsTracker reach the debug records that the
 * event viewer lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTrackerTest {

    @Test
    public void loggedEventShowsInDebugVersionRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidLibInit.init(app);
        DebugMenuManager.setEnabled(true);

        AnalyticsTracker.logEvent(" Dev export's done ");
        // The record is added on the recorder's worker thread; reading before it is done could
        // overlap with the write.
        Thread.sleep(500);

        boolean found = false;
        long end = System.currentTimeMillis() + 10000;
        while (!found && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            List<VersionItem> versions = DebugRecordManager.getInstance().searchVersionRecords("Dev_export_s_done");
            for (VersionItem version : versions) {
                for (OptionItem option : version.options) {
                    found |= DebugRecordManager.DEFAULT_VERSION.equals(version.version)
                            && "Dev_export_s_done".equals(option.value);
                }
            }
        }
        assertTrue(found);
    }
}
