/*
 * Tests the settings screen reached from the home: each row's action, the watermark switch, the
 * export height and the switch to business mode, then the debug menu that five title taps open.
 * Each test builds its activities with Robolectric and runs the main looper by hand, so posted and
 * delayed work happens only when a test idles it. The state these tests change is static or held
 * in singletons and so outlives a test, which is why restore puts it back after each one.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.debugmenu.DebugMenuDialog;
import app.debugmenu.DebugMenuManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.ModeManager;
import com.prilaren.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Settings, opened from the home: store, watermark, export height and the personal/business
 * selector, whose change reloads the home's groups and closes the screen; the debug menu opens
 * from five quick taps on the title only once it is enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void restore() {
        // Runs after every test, because the debug flag, the stored watermark value, the static
        // export height and the mode all persist between tests; the template groups are refreshed
        // last, after the mode is back to personal, so the cached list matches that mode again.
        DebugMenuManager.setEnabled(false);
        KvStore.getInstance().putBool(KvStore.showWatermark, true);
        SettingsActivity.exportHeight = 1080;
        ModeManager.getInstance().setMode(ModeManager.PERSONAL);
        ConfigManager.getInstance().refreshTemplateGroups();
    }

    @Test
    public void homeSettingsChangeStoreWatermarkExportAndMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home's posted setup tasks run before its settings button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.bt_settings).performClick();
        // Builds Settings from the intent the home really started; started throws if the click
        // launched no SettingsActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                StoreActivityTest.started(main, SettingsActivity.class)).setup().get();

        // A height above zero shows that each row was laid out and takes up space, not only that
        // it exists.
        for (int row : new int[]{R.id.ll_store, R.id.ll_feedback, R.id.ll_share, R.id.ll_rateus, R.id.ll_export_720, R.id.ll_export_1080}) {
            assertTrue(settings.findViewById(row).getHeight() > 0);
        }
        settings.findViewById(R.id.ll_store).performClick();
        StoreActivityTest.started(settings, StoreActivity.class);
        settings.findViewById(R.id.ll_feedback).performClick();
        StoreActivityTest.started(settings, FeedbackActivity.class);
        settings.findViewById(R.id.ll_rateus).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.ll_share).performClick();
        // Share goes through a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getPackageName()));

        Switch watermark = settings.findViewById(R.id.hide_watermark_switch);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_watermark).getVisibility());
        // The switch's starting state is read rather than assumed, so the check holds whichever
        // value the store held before the click.
        boolean shown = watermark.isChecked();
        watermark.performClick();
        assertEquals(!shown, KvStore.getInstance().getBoolOrTrue(KvStore.showWatermark));

        settings.findViewById(R.id.ll_export_720).performClick();
        assertEquals(720, SettingsActivity.exportHeight);
        settings.findViewById(R.id.ll_export_1080).performClick();
        assertEquals(1080, SettingsActivity.exportHeight);

        settings.findViewById(R.id.tv_use_mostory_for_selector).performClick();
        settings.findViewById(R.id.rl_selector_personal_business_tag_business).performClick();
        // The mode change, the home's reload and the closing of Settings all happen within 600 ms
        // of main-looper time, so this advances the looper that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ModeManager.BUSINESS, ModeManager.getInstance().getMode());
        assertEquals("Shop", ConfigManager.getInstance().getTemplateGroups().get(0).group);
        RecyclerView home = main.findViewById(R.id.home_recycle);
        // The home list holds one item more than there are template groups, so after the reload
        // its count is the new business group count plus one.
        assertEquals(ConfigManager.getInstance().getTemplateGroups().size() + 1, home.getAdapter().getItemCount());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fiveQuickTapsOnTheTitleOpenTheDebugMenuOnlyWhenEnabled() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapFiveTimes(settings.findViewById(R.id.tv_setting));
        // This also passes when no dialog was shown at all, since null is never an instance of
        // DebugMenuDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DebugMenuDialog);

        DebugMenuManager.setEnabled(true);
        // With the menu now enabled, a new Settings activity is built and given the same five
        // taps.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapFiveTimes(settings.findViewById(R.id.tv_setting));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugMenuDialog);
        assertTrue(dialog.isShowing());
    }

    /**
     * The five clicks run back to back with no looper time between them, so they count as quick
     * taps; idling afterwards lets the dialog they trigger be shown.
     */
    private static void tapFiveTimes(View title) {
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
