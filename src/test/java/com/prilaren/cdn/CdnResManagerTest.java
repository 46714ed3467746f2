package com.prilaren.cdn;

import android.app.Application;

import com.prilaren.utils.EncryptShaderUtil;
import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CDN failover: when every CDN keeps failing, even after a new User-Agent, the service-failed
 * listener (MyApplication's network-error dialog) is told once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdnResManagerTest {

    @Test
    public void failuresOnEveryCdnEndInServiceFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidLibInit.init(app);
        EncryptShaderUtil.instance.init(app, true);
        CdnResManager manager = CdnResManager.getInstance();
        CountDownLatch serviceFailed = new CountDownLatch(1);
        manager.setServiceFailedListener(serviceFailed::countDown);
        manager.init("intromaker", "", "wb", null);
        String url = manager.getResLatestUrlByRelativeUrl(true, "config/a.json");

        // Errors outside the CDN and not-found answers are not counted.
        for (int i = 0; i < 25; i++) {
            manager.reportNetWorkRequestFailed(null, 404, url);
            manager.reportNetWorkRequestFailed(null, 503, "https://other.example/a.json");
        }
        assertFalse(serviceFailed.await(2, TimeUnit.SECONDS));

        for (int i = 0; i < 25; i++) {
            manager.reportNetWorkRequestFailed(null, 503, url);
            Thread.sleep(10);
        }
        assertTrue(serviceFailed.await(10, TimeUnit.SECONDS));
    }
}
