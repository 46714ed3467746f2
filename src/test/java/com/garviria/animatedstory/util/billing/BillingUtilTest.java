package com.garviria.animatedstory.util.billing;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garviria.animatedstory.activity.StoreActivity;
import com.garviria.animatedstory.billing.VipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Billing as MyApplication starts it: with no store app it does not connect, nothing is owned,
 * and a purchase that comes back without the store's signature does not pass.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingUtilTest {

    @Test
    public void withoutAStoreNothingIsOwnedAndAnUnsignedPurchaseDoesNotPass() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Waits up to 50 × 100 ms for the application start to hand the manager its context.
        for (int i = 0; i < 50 && BillingClientManager.getInstance().getContext() == null; i++) {
            Thread.sleep(100);
        }
        // Extra time for the connection attempt to end before its state is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingClientManager.getInstance().isReady());
        assertFalse(VipManager.getInstance().hasAnyPurchase());

        // The test's own call: the store answers the monthly subscription with an unsigned purchase.
        BillingClientManager.getInstance().purchase(store, BillingUtil.MONTHLY_20210705_SUB_ID, BillingClient.SkuType.SUBS);
        // The second argument is a signature the store did not make, so verification must reject
        // this purchase.
        Purchase unsigned = new Purchase("{\"productId\":\"" + BillingUtil.MONTHLY_20210705_SUB_ID
                + "\",\"purchaseToken\":\"token\",\"purchaseState\":1,\"purchaseTime\":1,\"acknowledged\":false}", "c2lnbmVk");
        // Calls the listener directly, as the billing client would after a purchase flow.
        BillingClientManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(unsigned));
        // Handling may finish off the main thread, then post back, so wait and then idle.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(VipManager.getInstance().isSubscribed());
        assertFalse(VipManager.getInstance().isVip());
    }
}
