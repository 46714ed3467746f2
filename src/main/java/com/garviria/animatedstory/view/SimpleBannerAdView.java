/*
 * A container that hosts a banner ad through BannerAdHandler, using the banner unit id from the
 * app configuration. The ad is resumed when the view is attached to a window and paused when it is
 * detached.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import ads.AppSettings;

import com.prilaren.ad.admob.banner.BannerAdHandler;

public class SimpleBannerAdView extends RelativeLayout {
    private static final String TAG = "SimpleBannerAdView";

    private BannerAdHandler bannerAdHandler;

    public SimpleBannerAdView(Context context) {
        this(context, null);
    }

    public SimpleBannerAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBannerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        bannerAdHandler = new BannerAdHandler(this);
        // The configured id is the default; setAdmobBannerId can replace it later.
        bannerAdHandler.setAdUnitId(AppSettings.getInstance().getConfig().getBannerAdUnitId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume and pause follow attachment to the window, so an ad only runs while its view is
        // on screen or able to be.
        bannerAdHandler.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bannerAdHandler.pause();
    }

    public void setAdmobBannerId(String id) {
        if (null != bannerAdHandler) {
            bannerAdHandler.setAdUnitId(id);
        }
    }
}
