/*
 * Wraps one Play Billing Purchase so the rest of the code reads purchase details through a single
 * non-null object. Every getter forwards to the wrapped Purchase on each call without caching, and
 * PurchaseState names the int values that getPurchaseState() returns.
 */
package com.garviria.animatedstory.util.billing;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 购买信息
 */
public class PurchaseInfo {
    /**
     * Assigned once in the constructor and never reassigned, so no getter can meet a null field.
     */
    private final Purchase purchase;

    public PurchaseInfo(Purchase purchase) {
        // Failing at construction reports a missing purchase where it arises rather than at a
        // later getter call.
        if (purchase == null) {
            throw new NullPointerException("purchase不可为null");
        }
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return purchase.getAccountIdentifiers();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getPackageName() {
        return purchase.getPackageName();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public int getQuantity() {
        return purchase.getQuantity();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    /**
     * Compare the result with the PurchaseState constants below; for example 1 means purchased and
     * 2 means pending.
     */
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    /**
     * Takes the first element of the list returned by getSkus(). This throws IndexOutOfBoundsException
     * if that list is empty.
     */
    public String getFirstSku() {
        return purchase.getSkus().get(0);
    }

    /**
     * Returns the same list object that getSkus() returns, so any change made through it is visible to
     * other callers of getSkus().
     */
    public ArrayList<String> getSkus() {
        return purchase.getSkus();
    }

    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    /**
     * SOURCE retention drops the annotation from compiled classes, so it serves only source-level
     * checks, while its int fields are implicitly static final and stay usable at runtime. Values
     * 0, 1 and 2 match the Billing library's unspecified, purchased and pending states.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * 未指定状态
         */
        int STATE_UNSPECIFIED = 0;

        /**
         * 已购买
         */
        int STATE_PURCHASED = 1;

        /**
         * 交易等待中
         */
        int STATE_PENDING = 2;
    }

}
