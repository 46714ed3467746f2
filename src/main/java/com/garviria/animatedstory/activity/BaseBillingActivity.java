package com.garviria.animatedstory.activity;

import android.os.Bundle;

import com.garviria.animatedstory.util.billing.BillingUtil;
import com.strange.androidlib.base.BaseActivity;

/**
 * Base of the purchase screens: makes sure the Google Play billing client is connected when one
 * of them opens, so its buttons can buy through BillingUtil.
 */
public class BaseBillingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs each time a purchase screen opens, before the subclass sets up its buttons.
        BillingUtil.ensureConnected();
    }
}
