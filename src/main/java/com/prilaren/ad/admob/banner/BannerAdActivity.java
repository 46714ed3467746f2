/*
 * Activity base class that owns one BannerAdHandler for a banner container in its content view.
 * The handler is created lazily in onResume, only while adVisible is true, and is then paused,
 * resumed and destroyed with the activity. The visibility and size setters reach the handler only
 * once it exists.
 */
package com.prilaren.ad.admob.banner;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import ads.AppSettings;

public class BannerAdActivity extends AppCompatActivity {

    /**
     * setAdUnitId must be called before the first onResume that creates the handler, because the
     * id is handed over only at creation.
     */
    private String adUnitId = AppSettings.getInstance().getConfig().getBannerAdUnitId();
    private BannerAdHandler bannerAd;
    private boolean adVisible = true;

    protected void applyVisibility(int visibility) {
        if (bannerAd != null) {
            bannerAd.setVisibility(visibility);
        }
    }

    protected void applyAdSize(AdSize adSize) {
        if (bannerAd != null) {
            bannerAd.setAdSize(adSize);
        }
    }

    public void setAdVisible(boolean visible) {
        adVisible = visible;
        applyVisibility(adVisible ? View.VISIBLE : View.GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler looks up its container in the current content view, so setContentView must
        // have run by now.
        if (adVisible && bannerAd == null) {
            bannerAd = new BannerAdHandler(this);
            bannerAd.setAdUnitId(adUnitId);
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
