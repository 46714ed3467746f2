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
     * Never null, because the constructor rejects null, so every getter can call into it without a
     * check.
     */
    private final Purchase purchase;

    /**
     * Thin wrapper that gives readable names to the library's Purchase accessors.
     */
    public PurchaseInfo(Purchase purchase) {
        if (purchase == null) {
            // The check fails fast at construction instead of failing later inside a getter.
            throw new NullPointerException("purchase不可为null");
        }
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return purchase.a();
    }

    public String getOrderId() {
        return purchase.b();
    }

    public String getOriginalJson() {
        return purchase.c();
    }

    public String getPackageName() {
        return purchase.d();
    }

    public String getPurchaseToken() {
        return purchase.e();
    }

    public int getQuantity() {
        return purchase.f();
    }

    public long getPurchaseTime() {
        return purchase.g();
    }

    public String getDeveloperPayload() {
        return purchase.h();
    }

    public int getPurchaseState() {
        return purchase.i();
    }

    public String getSignature() {
        return purchase.j();
    }

    /**
     * Takes the first element of the list returned by k(). This throws IndexOutOfBoundsException
     * if that list is empty.
     */
    public String getFirstSku() {
        return purchase.k().get(0);
    }

    /**
     * Returns the same list object that k() returns, so any change made through it is visible to
     * other callers of k().
     */
    public ArrayList<String> getSkus() {
        return purchase.k();
    }

    public boolean isAcknowledged() {
        return purchase.l();
    }

    public boolean isAutoRenewing() {
        return purchase.m();
    }

    /**
     * SOURCE retention means these constants exist only for compile-time annotation checks.
     * Values: 0 unspecified, 1 purchased, 2 pending.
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
