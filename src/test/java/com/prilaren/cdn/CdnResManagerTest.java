/*
 * Drives the CdnResManager singleton through reportNetWorkRequestFailed under Robolectric and
 * checks, through ShadowDialog, whether a NetworkErrorDialog appears over a SettingsActivity. Each
 * test first builds and sets up the activity so there is a screen to host the dialog. It then
 * takes a CDN URL from getResLatestUrlByRelativeUrl so the failure reports name the manager's own
 * host. Results are read only after the main looper is idled, since the dialog appears only once
 * main-looper work has run. The find helper then locates the feedback button by its visible text.
 */
package com.prilaren.cdn;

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

import com.garviria.animatedstory.activity.SettingsActivity;
import com.garviria.animatedstory.dialog.NetworkErrorDialog;
import com.prilaren.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * CDN failover as the app runs it: MyApplication starts the CDN manager; when the CDN keeps
 * answering with server errors (as NetworkClient reports them), even after a new User-Agent, the
 * network-error dialog shows on the current screen and its feedback button opens the feedback chat.
 * Not-found answers and errors of other hosts are not counted, and the count starts again every 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnResManagerTest {

    @Test
    public void failuresOnEveryCdnShowTheNetworkErrorDialog() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CdnResManager manager = CdnResManager.getInstance();
        String url = manager.getResLatestUrlByRelativeUrl(true, "config/a.json");

        // Each of the 25 rounds reports a 404 on the CDN URL and a 503 on another host; neither
        // kind should count, so no dialog should appear despite 50 failures.
        for (int i = 0; i < 25; i++) {
            manager.reportNetWorkRequestFailed(null, 404, url);
            manager.reportNetWorkRequestFailed(null, 503, "https://other.example/a.json");
        }
        // The real sleep lets background work post to the main looper before idle() runs those
        // posts.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof NetworkErrorDialog));

        for (int i = 0; i < 25; i++) {
            // The 10 ms pause spreads the 25 server errors over about a quarter second, far inside
            // one 30 s window.
            manager.reportNetWorkRequestFailed(null, 503, url);
            Thread.sleep(10);
        }
        Dialog dialog = null;
        // Polls up to 100 times, each with 50 ms of real sleep and 100 ms of looper time, and
        // stops as soon as the dialog appears.
        for (int i = 0; i < 100 && !(dialog instanceof NetworkErrorDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof NetworkErrorDialog);
        assertTrue(dialog.isShowing());

        find(dialog.getWindow().getDecorView(), "Give feedback to us").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failuresSpreadOverMinutesDoNotShowTheNetworkErrorDialog() throws Exception {
        Robolectric.buildActivity(SettingsActivity.class).setup();
        CdnResManager manager = CdnResManager.getInstance();
        String url = manager.getResLatestUrlByRelativeUrl(true, "config/a.json");

        // Eight rounds of 5 errors make 40 in all, but each round moves the main looper's clock 31
        // s ahead, longer than the 30 s count window, so no window holds more than 5.
        for (int round = 0; round < 8; round++) {
            for (int i = 0; i < 5; i++) {
                manager.reportNetWorkRequestFailed(null, 503, url);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        }
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof NetworkErrorDialog));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
