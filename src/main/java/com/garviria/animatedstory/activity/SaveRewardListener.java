/*
 * Rewarded-ad callback for SaveSuccessfullyActivity. Earning a reward sets isWatermarkHidden. When
 * the ad later closes with that flag set, it logs an event and calls selectWatermarkVideo, and
 * opening the ad logs its own event.
 */
package com.garviria.animatedstory.activity;

import app.analytics.AnalyticsTracker;
import ads.reward.RewardCallback;

class SaveRewardListener implements RewardCallback {
    final SaveSuccessfullyActivity activity;

    SaveRewardListener(SaveSuccessfullyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardEarned(String rewardType, int rewardAmount) {
        activity.isWatermarkHidden = true;
    }

    @Override
    public void onRewardedAdClosed() {
        // The flag set in onRewardEarned is acted on only here, so the watermark switch happens
        // after the ad is dismissed.
        if (activity.isWatermarkHidden) {
            AnalyticsTracker.logEvent("去除水印_完成页_点击_领取奖励");
            activity.selectWatermarkVideo();
        }
    }

    @Override
    public void onRewardedAdOpened() {
        AnalyticsTracker.logEvent("去除水印_完成页_点击_播放");
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {

    }
}
