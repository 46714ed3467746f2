/*
 * Robolectric test that walks the debug event viewer from Settings to the event browser. It opens
 * the debug menu with five clicks and builds EventSelectActivity with overlays allowed. It then
 * waits for the logged event to be stored, switches recording on (which starts FloatViewService)
 * and selects the searched event, then logs it again. Finally it creates the service, taps its
 * overlay view and checks that the browser lists records. The @After method switches both debug
 * flags off so later tests start without them.
 */
package com.prilaren.googleanalysis.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.analytics.debug.DebugRecordManager;
import app.debug.model.EventRecord;
import app.debugmenu.DebugMenuDialog;
import app.debugmenu.DebugMenuManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.SettingsActivity;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * Debug event viewer: in a debug build five quick taps on the Settings title open the debug menu,
 * which opens the event selection; switching it on (overlay allowed) and ticking a searched event
 * records that event, and the floating button opens the browser that lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSelectActivityTest {

    @After
    public void debugOff() {
        DebugRecordManager.getInstance().setEnabled(false);
        DebugMenuManager.setEnabled(false);
    }

    @Test
    public void tickedEventIsRecordedAndShownByTheFloatingButton() throws Exception {
        DebugMenuManager.setEnabled(true);
        // The event is logged before any screen opens. The name with spaces is later searched as
        // "Debug_viewer_check", so the stored record keeps it with underscores.
        AnalyticsTracker.logEvent("Debug viewer check");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Five clicks in a row on the title are what opens the debug menu here.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.tv_setting).performClick();
        }
        // The latest dialog must be the debug menu itself, not some other dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DebugMenuDialog);
        menu.findViewById(R.id.tv_event_debug).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EventSelectActivity.class.getName(), next.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        EventSelectActivity select = Robolectric.buildActivity(EventSelectActivity.class, next).setup().get();
        // Waits until the event logged earlier is stored, so the search below has something to
        // find.
        waitUntilRecorded(() -> DebugRecordManager.getInstance().searchVersionRecords("Debug_viewer_check").size() > 0);
        // The switch can be seen and tapped, and the version filter opens readable (not a sliver).
        assertTrue(select.findViewById(R.id.ll_debug_switch).getHeight() > 0);
        select.findViewById(R.id.tv_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A width above 500 px is the test's measure of a readable list. The dialog is then
        // dismissed so the following clicks go to the select screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rv_versions).getWidth() > 500);
        ShadowDialog.getLatestDialog().dismiss();
        // Turning the switch on must enable recording and start FloatViewService. That service
        // Intent is kept so the service can be created from it later.
        select.findViewById(R.id.ll_debug_switch).performClick();
        assertTrue(DebugRecordManager.getInstance().isEnabled());
        Intent service = shadowOf(select).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), service.getComponent().getClassName());

        ((EditText) select.findViewById(R.id.et_keyword)).setText("Debug_viewer_check");
        // Searching for the stored name must give exactly one version row; clicking its version
        // ticks the event so that later logs of it are recorded.
        select.findViewById(R.id.btn_search).performClick();
        RecyclerView versions = select.findViewById(R.id.rv_versions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, versions.getAdapter().getItemCount());
        versions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_version).performClick();

        // The event is logged again after ticking, and the newest record, at index 0 of the
        // reversed list, must be this event.
        AnalyticsTracker.logEvent("Debug viewer check");
        waitUntilRecorded(() -> {
            List<EventRecord> records = DebugRecordManager.getInstance().getEventRecordsReversed();
            return records.size() > 0 && "Debug_viewer_check".equals(records.get(0).name);
        });

        // The service is only created, which is the step that adds its overlay view to the
        // WindowManager.
        Robolectric.buildService(FloatViewService.class, service).create();
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The last view added to the window manager is taken as the floating button.
        View floatButton = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no movement between, form a tap.
        floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The browser is started from the application context, so its Intent is read from the
        // application's shadow, not from an activity's.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(browse);
        assertEquals(EventBrowseActivity.class.getName(), browse.getComponent().getClassName());
        EventBrowseActivity browser = Robolectric.buildActivity(EventBrowseActivity.class, browse).setup().get();
        RecyclerView records = browser.findViewById(R.id.rv_records);
        // Only a non-empty list is checked, not which records it shows.
        assertTrue(records.getAdapter().getItemCount() > 0);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a condition
     * that turns true on the last check still passes.
     */
    private static void waitUntilRecorded(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
