/*
 * Wraps one Google Play BillingClient for in-app and subscription products, reporting results to a
 * single BillingListener. init must run first: it builds the client with this object as the
 * purchase listener and connects. Later calls go through runWhenReady, which does nothing while
 * the client is null and reconnects first when it is not ready. purchaseProduct and
 * upgradeSubscribe record the pending sku, type and consume flag. onPurchasesUpdated uses them to
 * consume or acknowledge the matching verified purchase. queryAllPurchases feeds its combined
 * in-app and subscription results into that same handler with needsOwnedRefresh set, so the owned
 * purchases are reported to the listener.
 */
package com.garviria.animatedstory.util.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 应用内购封装工具，支持消耗型和订阅型商品
 */
public class BillingClientManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    /**
     * Static key set by init and handed to Security.verifyPurchase for every signature check;
     * purchases are checked against whatever key the last init call supplied.
     */
    private static String publicKey;

    /**
     * Set by queryAllPurchases; the next OK purchase update that reaches a non-null listener
     * reports the owned map once and clears it, whichever call produced that update.
     */
    private boolean needsOwnedRefresh;
    private BillingListener listener;

    /**
     * Package-private so the upgrade callbacks can launch flows on it; null before init and after
     * endConnection.
     */
    BillingClient billingClient;

    private Context context;

    private static class BillingManagerHolder {
        private static final BillingClientManager instance = new BillingClientManager();
    }

    public static BillingClientManager getInstance() {
        return BillingManagerHolder.instance;
    }

    private BillingClientManager() {
    }

    /**
     * google支付回调
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchaseList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Only purchases that pass signature verification enter this map, keyed by their first
            // SKU; a later purchase with the same SKU replaces an earlier one.
            Map<String, Purchase> purchaseMap = new HashMap<>();
            if (purchaseList != null && !purchaseList.isEmpty()) {
                for (Purchase purchase : purchaseList) {
                    addVerifiedPurchase(purchase, purchaseMap);
                }
            }
            if (listener != null) {
                //若指定商品购买，继续消耗/ack商品
                Purchase pendingPurchase = purchaseMap.get(pendingSku);
                if (pendingPurchase != null) {
                    // Consumption is forced regardless of acknowledgement, but a request is made
                    // only for a PURCHASED purchase; otherwise this callback never runs and the
                    // pending fields stay set.
                    if (pendingConsume) {
                        consumePurchaseIfNeeded(pendingPurchase, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String s) {
                                String log = "consume result: " + result.getResponseCode() + ", msg: " + result.getDebugMessage();
                                listener.onPurchaseConsumed(wrapPurchase(pendingPurchase), pendingType);
                                // Clearing the pending fields after reporting keeps a later update
                                // for the same sku from being consumed again.
                                pendingSku = "";
                                pendingType = "";
                                pendingConsume = false;
                            }
                        }, true);
                    } else {
                        // A request is made only if the purchase is PURCHASED and not yet
                        // acknowledged; otherwise onPurchaseConsumed is not called and the pending
                        // sku and type stay set.
                        acknowledgePurchase(pendingPurchase, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                                String log = "ack code: " + result.getResponseCode() + ", msg: " + result.getDebugMessage();
                                listener.onPurchaseConsumed(wrapPurchase(pendingPurchase), pendingType);
                                pendingSku = "";
                                pendingType = "";
                            }
                        });
                    }
                }
                // Reported whether or not the map is empty; wrapPurchaseMap returns an empty map
                // in that case.
                if (needsOwnedRefresh) {
                    needsOwnedRefresh = false;
                    listener.onOwnedPurchasesLoaded(wrapPurchaseMap(purchaseMap));
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (listener != null) {
                listener.onPurchaseCanceled();
            }
        } else {
            if (listener != null) {
                // The sku and type passed are the last recorded pending values; alreadyOwned is
                // true only for ITEM_ALREADY_OWNED.
                listener.onPurchaseFailed(pendingSku, pendingType, responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
            }
            String log = "onPurchasesUpdated() got unknown resultCode: " + responseCode;
        }
    }

    private void dispatchPurchasesUpdated(Purchase.PurchasesResult pair) {
        // Drops non-OK results and any results that arrive after endConnection has cleared the
        // client.
        if (billingClient == null || pair.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        onPurchasesUpdated(pair.getBillingResult(), pair.getPurchasesList());
    }

    private void addVerifiedPurchase(Purchase purchase, Map<String, Purchase> purchaseMap) {
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }
        // Keyed by the first SKU only, so a purchase covering several SKUs is found only under its
        // first one.
        purchaseMap.put(purchase.getSkus().get(0), purchase);
    }

    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // Any exception counts as a failed check, so the purchase is left out of the map.
            return Security.verifyPurchase(publicKey, signedData, signature);
        } catch (Exception e) {
            String log = "Got an exception trying to validate a purchase: " + e;
            return false;
        }
    }

    /**
     * 查询所有消耗型和订阅型商品的购买，两类都查询完成后统一回调
     */
    public void queryAllPurchases() {
        runWhenReady(() -> {
            // Index 0 marks the in-app query and index 1 the subscription query; success runs
            // after each, but dispatches only once both are true. If either query returns a non-OK
            // code, nothing is dispatched and needsOwnedRefresh stays set.
            boolean[] queried = {false, false};
            //标记成需要刷新已持有商品状态
            needsOwnedRefresh = true;
            // One list is filled by both query callbacks, so the dispatched result holds in-app
            // and subscription purchases together.
            List<Purchase> purchaseList = new ArrayList<>();

            //两类查询都完成后分发结果
            final Runnable success = () -> {
                if (queried[0] && queried[1]) {
                    dispatchPurchasesUpdated(new Purchase.PurchasesResult(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                            .setDebugMessage("查询所有订阅型、所有非订阅型内购项完成")
                            .build(), purchaseList));
                }
            };
            //查询所有内购商品
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchaseList.addAll(list);
                    queried[0] = true;
                    success.run();
                }
            });
            try {
                //查询所有订阅商品
                if (areSubscriptionsSupported2()) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, list) -> {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            purchaseList.addAll(list);
                            queried[1] = true;
                            success.run();
                        }
                    });
                } else {
                    // Without subscription support, the subscription half is marked done with
                    // nothing added, so the in-app results alone are dispatched.
                    queried[1] = true;
                    success.run();
                }
            } catch (Exception ignore) {

            }
        });
    }

    public void querySkuDetails(String skuType,
                                List<String> skuList,
                                SkuDetailsResponseListener listener) {
        runWhenReady(() -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            // A null detail list becomes an empty list, so the caller's listener always receives a
            // non-null list.
            billingClient.querySkuDetailsAsync(params.build(),
                    (result, skuDetailsList) -> listener
                            .onSkuDetailsResponse(result, skuDetailsList != null ? skuDetailsList
                                    : Collections.emptyList()));
        });
    }

    public interface BillingListener {
        void onConnected();

        void onDisconnected();

        void onPurchaseFailed(String sku, String type, boolean alreadyOwned);

        void onOwnedPurchasesLoaded(Map<String, PurchaseInfo> purchases);

        void onOwnedPurchasesConsumed(List<PurchaseInfo> purchases, List<BillingResult> consumeResults);

        void onPurchaseCanceled();

        void onPurchaseConsumed(PurchaseInfo purchase, String type);
    }

    /**
     * Only one listener is held; a new one replaces the previous one for every later callback.
     */
    public void setListener(BillingListener l) {
        if (listener != null) {
            listener = null;
        }
        listener = l;
    }

    private PurchaseInfo wrapPurchase(@NonNull Purchase purchase) {
        return new PurchaseInfo(purchase);
    }

    private List<PurchaseInfo> wrapPurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return Collections.emptyList();
        }
        List<PurchaseInfo> purchaseInfoList = new ArrayList<>(purchases.size());
        for (int i = 0; i < purchases.size(); i++) {
            PurchaseInfo info = wrapPurchase(purchases.get(i));
            purchaseInfoList.add(info);
        }
        return purchaseInfoList;
    }

    private Map<String, PurchaseInfo> wrapPurchaseMap(Map<String, Purchase> purchaseMap) {
        if (purchaseMap == null || purchaseMap.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, PurchaseInfo> infoMap = new HashMap<>(purchaseMap.size());
        for (Map.Entry<String, Purchase> entry : purchaseMap.entrySet()) {
            infoMap.put(entry.getKey(), wrapPurchase(entry.getValue()));
        }
        return infoMap;
    }

    public interface UpgradeListener {

        /**
         * Codes passed to onUpgradeFailure: 1 when the new sku's details could not be loaded, 2
         * when the old subscription was not found or the purchase query failed.
         */
        int ERROR_QUERY_FAILED = 1;
        int ERROR_PURCHASE_FAILED = 2;

        /**
         * @see #ERROR_QUERY_FAILED
         * @see #ERROR_PURCHASE_FAILED
         */
        void onUpgradeFailure(String oldSku, int code);
    }

    /**
     * 通过旧商品升级至新商品
     */
    public void upgradeSubscribe(Activity activity,
                                 String oldSku,
                                 String newSku,
                                 UpgradeListener listener) {
        // Null arguments throw before any pending state changes.
        if (activity == null || oldSku == null || newSku == null) {
            throw new RuntimeException("do upgradeSubscribe, but params is invalid.");
        }
        // Recording the new sku as a SUBS purchase with consume false makes onPurchasesUpdated
        // acknowledge, not consume, the upgraded subscription.
        pendingSku = newSku;
        pendingType = BillingClient.SkuType.SUBS;
        pendingConsume = false;
        runWhenReady(new UpgradeSubscribeTask(this, newSku, oldSku, activity, listener));
    }

    private void runWhenReady(Runnable action) {
        // While the client is null, the action is dropped silently. When it is not ready, the
        // action runs only after a successful connection; no failure runnable is given, so a
        // failed connection drops it too.
        if (billingClient == null) {
            return;
        }
        if (billingClient.isReady()) {
            action.run();
        } else {
            startConnection(action, null);
        }
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        //已购买成功 && 未确认
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, listener);
        }
    }

    /**
     * 检查当前设备是否支持订阅型商品
     */
    public boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            String log = "areSubscriptionsSupported() got an error response: " + responseCode;
        }
        // True only for an OK response; any other code means subscriptions are treated as
        // unsupported.
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 普通消耗型的商品补偿机制
     */
    @Deprecated
    public void consumeAllInAppPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchaseList) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // An empty query still reports to the listener with two empty lists.
                if (purchaseList.isEmpty()) {
                    if (listener != null) {
                        listener.onOwnedPurchasesConsumed(Collections.emptyList(), Collections.emptyList());
                    }
                    return;
                }
                // One BillingResult is collected per consume callback in arrival order, and the
                // latch starts at the purchase count, so await returns once every callback has
                // counted down.
                final List<BillingResult> resultList = new ArrayList<>(purchaseList.size());
                final CountDownLatch latch = new CountDownLatch(purchaseList.size());
                for (final Purchase purchase : purchaseList) {
                    consumePurchase(purchase, ((result1, s) -> {
                        String log = "consume result: " + result1.getResponseCode() + ", s: " + s;
                        resultList.add(result1);
                        latch.countDown();
                    }));
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onOwnedPurchasesConsumed(wrapPurchases(purchaseList), resultList);
                }
            } else {
                String log = "consume fail!, responseCode: " + result.getResponseCode();
            }
        });
    }

    /**
     * 当前发起购买的商品及其处理方式
     */
    private boolean pendingConsume;
    /**
     * pendingConsume true means consume and false means acknowledge. All three fields are set by
     * purchaseProduct or upgradeSubscribe and cleared in the purchase-update callbacks.
     */
    private String pendingSku;
    private String pendingType;

    private void consumePurchase(@NonNull Purchase purchase, ConsumeResponseListener listener) {
        // Not forced, so only purchases that are already acknowledged and PURCHASED are consumed
        // here.
        consumePurchaseIfNeeded(purchase, listener, false);
    }

    public void consumePurchaseIfNeeded(@NonNull Purchase purchase,
                                        ConsumeResponseListener listener,
                                        boolean forceConsume) {
        // forceConsume skips the acknowledgement check. In both cases, only a PURCHASED purchase
        // is consumed; otherwise the listener is not called.
        if (forceConsume || purchase.isAcknowledged()) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, listener);
            }
        }
    }

    public void endConnection() {
        // The client is ended and cleared only when ready; after that, runWhenReady and
        // startConnection do nothing until init builds a new client.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void startConnection(Runnable successRunnable, Runnable failureRunnable) {
        // With no client, neither runnable runs.
        if (billingClient == null)
            return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                } else {
                    if (failureRunnable != null) {
                        failureRunnable.run();
                    }
                    String log = "<<<<<<< Google Play Service connected failed >>>>>>>"
                            + ", billingResponseCode: " + billingResponseCode;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void init(Context context, String pk) {
        this.context = context;
        publicKey = pk;
        // The client is built once. Repeated init calls reuse it, but still update context and key
        // and connect again.
        if (billingClient == null) {
            //构建
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        //建立连接
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        });
    }

    public void purchase(Activity activity, String sku, String itemType) {
        // consume false, so a plain purchase is acknowledged rather than consumed when the update
        // arrives.
        purchaseProduct(activity, sku, itemType, false);
    }

    /**
     * @param skuType 内购商品和订阅商品接口独立（BillingClient.SkuType.INAPP、BillingClient.SkuType.SUBS),
     *                但付款窗口是统一的
     */
    public void purchaseProduct(Activity activity,
                                final String sku,
                                final String skuType,
                                boolean consume) {
        // An empty or null sku returns before the pending fields are touched.
        if (TextUtils.isEmpty(sku)) {
            //sku为空，咋购买？
            return;
        }
        // Set before the connection and query so onPurchasesUpdated can match the result to this
        // request.
        pendingSku = sku;
        pendingType = skuType;
        pendingConsume = consume;
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // An unknown type, or SUBS without subscription support, returns silently with the
                // pending fields still set.
                if (!BillingClient.SkuType.SUBS.equals(skuType)
                        && !BillingClient.SkuType.INAPP.equals(skuType)) {
                    return;
                }
                if (BillingClient.SkuType.SUBS.equals(skuType)
                        && !areSubscriptionsSupported2()) {
                    //不支持订阅
                    return;
                }
                List<String> skuList = new ArrayList<>(1);
                skuList.add(sku);
                querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult responseCode, @Nullable List<SkuDetails> skuDetailsList) {
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null
                                && !skuDetailsList.isEmpty()) {
                            // Only the first details entry is used. A failed query or empty list
                            // launches nothing and reports nothing.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            //构建付款窗口（同一个）
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
            }
        });
    }
}
