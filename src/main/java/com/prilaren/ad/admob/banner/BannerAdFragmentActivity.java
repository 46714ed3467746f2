/*
 * FragmentActivity variant without an ad unit override, so the handler keeps the id it reads from
 * the config. The handler is created in onResume while adVisible is true, then follows the
 * activity's pause, resume and destroy.
 */
package com.prilaren.ad.admob.banner;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;

public class BannerAdFragmentActivity extends FragmentActivity {

    private BannerAdHandler bannerAd;
    private boolean adVisible = true;

    /**
     * Calls made before the first onResume creates the handler are dropped, not replayed. The same
     * holds for applyAdSize.
     */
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

    /**
     * Turning visibility back on only records the flag here. A handler is still made no sooner
     * than the next onResume.
     */
    public void setAdVisible(boolean visible) {
        adVisible = visible;
        applyVisibility(adVisible ? View.VISIBLE : View.GONE);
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

        if (adVisible && bannerAd == null) {
            bannerAd = new BannerAdHandler(this);
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
