/*
 * Framework Fragment base class that ties a BannerAdHandler to the banner container inside its
 * view. Subclasses call createBannerAd with the inflated view; onResume only resumes an existing
 * handler and never creates one, so without that call no banner loads. The handler lives with the
 * view: onDestroyView destroys and drops it, so a recreated view needs createBannerAd again.
 */
package com.prilaren.ad.admob.banner;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class BannerAdFragment extends Fragment {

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

    /**
     * Does nothing while adVisible is false or a handler already exists.
     */
    protected void createBannerAd(View view) {
        if (adVisible && bannerAd == null) {
            bannerAd = new BannerAdHandler(view);
        }
    }

    public void setAdVisible(boolean visible) {
        adVisible = visible;
        applyVisibility(adVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
