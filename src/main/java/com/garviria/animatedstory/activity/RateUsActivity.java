package com.garviria.animatedstory.activity;

import android.os.Bundle;

import app.lornezo.LorneZo;

import com.garviria.animatedstory.databinding.ActivityRateUsBinding;
import com.garviria.animatedstory.util.billing.BillingUtil;

/**
 * The rate-us page: rating the app on the Play Store, or the monthly subscription instead
 * (BillingUtil logs purchases made here under its own event).
 */
public class RateUsActivity extends BaseBillingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The BaseBillingActivity superclass requests the billing connection before the subscribe
        // button is set up.
        super.onCreate(savedInstanceState);
        ActivityRateUsBinding binding = ActivityRateUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.ivBack.setOnClickListener(v -> finish());
        binding.btGoView.setOnClickListener(v -> {
            // Opening the market can throw; the error is only logged and the page stays open.
            try {
                new LorneZo(this).openMarket(getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        binding.btMonth.setOnClickListener(v -> BillingUtil.subscribe(this, BillingUtil.MONTHLY_20210705_SUB_ID));
    }
}
