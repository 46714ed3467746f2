/*
 * Middle step of a subscription upgrade. On loaded details for the new sku, it queries the owned
 * subscriptions and hands both to UpgradePurchasesCallback. Otherwise it reports
 * ERROR_QUERY_FAILED for the old sku.
 */
package com.garviria.animatedstory.util.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class UpgradeSkuDetailsCallback implements SkuDetailsResponseListener {
    final UpgradeSubscribeTask task;

    UpgradeSkuDetailsCallback(UpgradeSubscribeTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                 @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null
                && !skuDetailsList.isEmpty()) {
            // Only the first details entry is used, since the task asked for a single sku.
            final SkuDetails skuDetails = skuDetailsList.get(0);
            //查询当前购买的商品
            task.manager.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new UpgradePurchasesCallback(this, skuDetails));
        } else {
            // A non-OK code, a null list and an empty list all count as a failed details query.
            if (task.listener != null) {
                task.listener.onUpgradeFailure(task.oldSku, BillingClientManager.UpgradeListener.ERROR_QUERY_FAILED);
            }
        }
    }
}
