/*
 * androidx Fragment base class with the same banner handling as BannerAdFragment. Subclasses pass
 * the inflated view to createBannerAd, and onResume only resumes a handler that already exists.
 * onDestroyView destroys and drops the handler, so the next view gets a fresh one.
 */
package com.prilaren.ad.admob.banner;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;

public class BannerAdSupportFragment extends Fragment {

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
     * Finds the banner container in the given view; repeated calls keep the first handler until
     * the fragment's view is destroyed.
     */
    protected void createBannerAd(View view) {
        if (adVisible && bannerAd == null) {
            bannerAd = new BannerAdHandler(view);
        }
    }

    /**
     * Hiding with GONE collapses the container. Showing again before a handler exists only sets
     * the flag, and createBannerAd must still be called.
     */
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

    /**
     * Resume is where the handler loads ads, so if createBannerAd has not run by this point
     * nothing is requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
