/*
 * Shows a screen asking whether the app will be used for personal or business purposes, over a
 * looping video scaled to the screen width. onCreate records in KvStore that the screen was
 * entered. Skip and personal only log an event and close, leaving the mode as it was. Business
 * switches ModeManager to BUSINESS, refreshes the template groups and posts
 * ChangeTemplateGroupEvent on the default EventBus so subscribers can react, then closes.
 */
package com.garviria.animatedstory.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.ChangeTemplateGroupEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.ModeManager;
import com.person.hgylib.util.DisplayUtils;
import com.sprylab.android.widget.TextureVideoView;
import com.strange.androidlib.base.BaseActivity;

import app.analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;

public class SelectModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * KvStore key written as true each time this screen is created.
     */
    public static final String ENTER_SELECT_MODE_KEY = "enter_select_mode_activity";

    private TextureVideoView videoView;
    private TextView skipButton;
    private TextView personalButton;
    private TextView businessButton;
    private RelativeLayout containerLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_mode);
        this.initViews();

        KvStore.getInstance().putBool(ENTER_SELECT_MODE_KEY, true);
    }

    private void initViews() {
        this.skipButton = this.findViewById(R.id.tv_skip_btn);
        this.videoView = this.findViewById(R.id.view_video);
        this.personalButton = this.findViewById(R.id.tv_btn_personal);
        this.businessButton = this.findViewById(R.id.tv_btn_business);
        this.containerLayout = this.findViewById(R.id.rl_contain);
        this.skipButton.setOnClickListener(this);
        this.personalButton.setOnClickListener(this);
        this.businessButton.setOnClickListener(this);
        // The video and the container share one size: full screen width, and that width times
        // 1.7777778 for height, e.g. 1080 px wide gives 1920 px high, so the overlay lines up with
        // the video.
        ViewGroup.LayoutParams vlp = this.videoView.getLayoutParams();
        vlp.width = DisplayUtils.getScreenWidth();
        vlp.height = (int)(DisplayUtils.getScreenWidth()* 1.7777778F);
        this.videoView.setLayoutParams(vlp);
        ViewGroup.LayoutParams clp = this.containerLayout.getLayoutParams();
        clp.width = DisplayUtils.getScreenWidth();
        clp.height = (int)(DisplayUtils.getScreenWidth()* 1.7777778F);
        this.containerLayout.setLayoutParams(clp);
        // The clip is read from the file that ResourceDownloader returns for this name.
        this.videoView.setVideoPath(ResourceDownloader.getInstance().getVideoFile("select_mode_video.mp4").getPath());
        this.videoView.setOnPreparedListener((mp) -> {
            // Scale-to-fit keeps the whole frame inside the view.
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mp.start();
        });
        // Restarting on completion makes the background video loop.
        this.videoView.setOnCompletionListener((mediaPlayer) -> {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

        });
        this.videoView.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error as handled, so no error dialog is
            // shown.
            this.videoView.setVisibility(View.GONE);
            return true;
        });
        this.videoView.start();
    }

    public void onClick(View view) {
        // Skip and personal take the same path, differing only in the event logged.
        if (view == this.skipButton || view == this.personalButton) {
            if (view == this.personalButton) {
                AnalyticsTracker.logEvent("属性问卷_personal");
            } else if (view == this.skipButton) {
                AnalyticsTracker.logEvent("属性问卷_skip");
            }

            this.finish();
        } else if (view == this.businessButton) {
            AnalyticsTracker.logEvent("属性问卷_business");
            // The mode is set before the refresh and the event, so both run after the switch to
            // business.
            ModeManager.getInstance().setMode(ModeManager.BUSINESS);
            ConfigManager.getInstance().refreshTemplateGroups();
            EventBus.getDefault().post(new ChangeTemplateGroupEvent());
            this.finish();
        }

    }
}
