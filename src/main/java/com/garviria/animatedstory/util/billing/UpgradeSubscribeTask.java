/*
 * First step of a subscription upgrade, run by BillingClientManager once the client is ready. It
 * queries SUBS details for the new sku and passes itself, holding the manager, both skus, the
 * activity and the listener, to the next callback.
 */
package com.garviria.animatedstory.util.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

class UpgradeSubscribeTask implements Runnable {
    final BillingClientManager manager;
    final String newSku;
    final String oldSku;
    final Activity activity;
    final BillingClientManager.UpgradeListener listener;

    UpgradeSubscribeTask(BillingClientManager manager,
                                String newSku,
                                String oldSku,
                                Activity activity,
                                BillingClientManager.UpgradeListener listener) {
        this.manager = manager;
        this.newSku = newSku;
        this.oldSku = oldSku;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        //查询Sku信息
        if (!manager.areSubscriptionsSupported2()) {
            return;
        }
        final List<String> skuList = new ArrayList<>(1);
        skuList.add(newSku);
        manager.querySkuDetails(BillingClient.SkuType.SUBS, skuList, new UpgradeSkuDetailsCallback(this));
    }
}
