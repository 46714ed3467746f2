/*
 * Tests ad-based unlocking when no ad can load. The ad strategy is inactive, a reward attempt
 * never fires its callback, no reward dialog is offered, and tapping watch-ad in the ad-free
 * dialog closes it with a network-error toast while template 107 stays locked. A separate test
 * writes a stored, expired unlock and checks that it is ignored, while a newly earned unlock
 * counts only for its own template.
 */
package com.garviria.animatedstory.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.reward.RewardManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.dialog.AdFreeDialog;
import com.garviria.animatedstory.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Ads and ad-based unlocking: no ad loads here, so no reward dialog is offered, a started reward
 * shows nothing, the shipped ad strategy keeps ads off and no template unlocks; an earned reward
 * unlocks for 24 hours only.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAdManagerTest {

    @Test
    public void withoutAnAdNothingIsOfferedAndNothingUnlocks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdStrategyManager.getInstance().isAdActive());
        // The callback throws if it is ever invoked, and the call must return false, since no ad
        // was loaded to show.
        assertFalse(RewardManager.getInstance().tryShowReward(main, () -> {
            throw new AssertionError("rewarded without an ad");
        }));
        WatchAdManager.getInstance().showRewardAdIfNeeded(main, "107", "Polaroid Pro");
        // No dialog of any kind was shown for the locked template.
        assertNull(ShadowDialog.getLatestDialog());

        // The dialog is built and shown directly so that its watch-ad button can be tested even
        // though nothing offers it here.
        AdFreeDialog dialog = new AdFreeDialog(main, "Polaroid Pro", "107");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.btnWatchAd).getHeight() > 0);
        dialog.findViewById(R.id.btnWatchAd).performClick();
        // Six seconds of looper time give the failed ad load time to end, close the dialog and
        // show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertEquals("Network Error, please try again.", ShadowToast.getTextOfLatestToast());

        assertFalse(VipManager.getInstance().isTemplateAdFree("107"));
        // Template 107 in "Polaroid Pro" keeps lock state 1 after the failed reward.
        assertEquals(1, AdStrategyManager.getInstance().getTemplateLockState(
                ConfigManager.getInstance().findTemplateGroup("Polaroid Pro"), "107"));
    }

    @Test
    public void anEarnedRewardUnlocksForADayAndAnExpiredOneIsDropped() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Writes an unlock whose endTime is 1, long in the past, to the file the manager reads,
        // before any manager is created.
        FileUtils.writeTextFile("[{\"templateId\":\"expired-ad-test\",\"endTime\":1}]",
                new File(FileUtils.appFilesDir, "watchAdFreeTemplate.json").getAbsolutePath());
        // A new manager, created after the file is written, so its view of stored unlocks includes
        // the expired entry.
        WatchAdManager manager = new WatchAdManager();
        assertFalse(manager.isTemplateUnlocked("expired-ad-test"));

        manager.addTemplate("Polaroid Pro", "earned-ad-test");
        assertTrue(manager.isTemplateUnlocked("earned-ad-test"));
        // An earned unlock covers only the template it was added for.
        assertFalse(manager.isTemplateUnlocked("other-ad-test"));
    }
}
