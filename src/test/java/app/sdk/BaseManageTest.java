/*
 * Runs BaseManage.init under Robolectric with the app's AdConfig and checks what it sets up. Ad
 * settings are enabled with a rewarded unit id, CDN paths resolve to full URLs, and a
 * version-config callback reports its outcome asynchronously.
 */
package app.sdk;

import android.app.Application;

import ads.AppSettings;

import com.garviria.animatedstory.AdConfig;
import com.prilaren.cdn.CdnResManager;
import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start-up step of MyApplication.initSdks: BaseManage.init with the app's AdConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseManageTest {

    @Test
    public void initSetsUpAdsAndCdnAndReportsTheVersionConfigLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidLibInit.init(app);
        CountDownLatch done = new CountDownLatch(1);
        // loaded starts true, so the final assertFalse passes only if the callback really ran and
        // reported false. The latch catches the case where it never runs.
        AtomicBoolean loaded = new AtomicBoolean(true);

        BaseManage.init(app, AdConfig.buildAdConfig(app), (success, config) -> {
            loaded.set(success);
            done.countDown();
        });

        assertTrue(AppSettings.getInstance().isAdEnabled());
        assertEquals("YOUR_REWARD_AD_ID", AppSettings.getInstance().getConfig().getRewardedAdUnitId());
        // A relative path resolves to a full URL ending in the intromaker folder plus that path,
        // e.g. config/a.json gives .../intromaker/config/a.json.
        assertTrue(CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, "config/a.json")
                .endsWith("/intromaker/config/a.json"));
        // No CDN server can be reached here, so the callback reports a failed load.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertFalse(loaded.get());
    }
}
