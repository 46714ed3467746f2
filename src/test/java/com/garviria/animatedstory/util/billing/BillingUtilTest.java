package com.garviria.animatedstory.util.billing;

import android.app.Application;
import android.os.Looper;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.billing.VipManager;
import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The billing step of the start path: BillingUtil.initBilling connects the real Play Billing
 * library; with no store app it does not connect, and nothing is owned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingUtilTest {

    @Test
    public void withoutAStoreNothingIsPurchased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        AndroidLibInit.init(app);

        BillingUtil.initBilling(app);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BillingClientManager.getInstance().isReady());
        assertFalse(VipManager.getInstance().isVip());
        assertFalse(VipManager.getInstance().hasAnyPurchase());
        assertFalse(GoodsCatalog.findGoods("Polaroid Pro").purchased);
    }
}
