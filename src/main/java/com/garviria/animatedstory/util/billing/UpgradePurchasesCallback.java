/*
 * Last step of a subscription upgrade: it receives the owned subscriptions and the new sku's
 * details. It looks for an owned subscription whose first SKU equals the task's old sku. If one is
 * found, it launches a billing flow that replaces that subscription with the new one. In any other
 * case, it reports ERROR_PURCHASE_FAILED to the task's listener.
 */
package com.garviria.animatedstory.util.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

class UpgradePurchasesCallback implements PurchasesResponseListener {
    final UpgradeSkuDetailsCallback skuDetailsCallback;
    final SkuDetails skuDetails;

    UpgradePurchasesCallback(UpgradeSkuDetailsCallback skuDetailsCallback, SkuDetails skuDetails) {
        this.skuDetailsCallback = skuDetailsCallback;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                            @NonNull List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //如果当前持有要升级的旧订阅，就直接发起升级
            Purchase purchase = null;
            if (!list.isEmpty()) {
                for (Purchase p : list) {
                    // Only each purchase's first SKU is compared, and the first match wins.
                    if (skuDetailsCallback.task.oldSku.equals(p.getSkus().get(0))) {
                        purchase = p;
                        break;
                    }
                }
            }
            if (purchase != null) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldSkuPurchaseToken(purchase.getPurchaseToken())
                                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                .build())
                        .build();
                skuDetailsCallback.task.manager.billingClient.launchBillingFlow(skuDetailsCallback.task.activity, params);
                // Returning here keeps the failure report from firing; the outcome of the flow
                // arrives later through onPurchasesUpdated, which acknowledges the pending SUBS
                // sku.
                return;
            }
        }
        // Reached on a non-OK query result or when the old sku is not among the owned
        // subscriptions.
        if (skuDetailsCallback.task.listener != null) {
            skuDetailsCallback.task.listener.onUpgradeFailure(skuDetailsCallback.task.oldSku, BillingClientManager.UpgradeListener.ERROR_PURCHASE_FAILED);
        }
    }
}
