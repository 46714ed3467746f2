/*
 * A single template card that inflates view_template, loops the template's downloaded video and
 * shows a download progress pie with a percentage. It also shows a PRO or ad badge that depends on
 * ad strategy and VIP state. The group and template id given at construction drive the badge,
 * while a click passes config.templateId to the TemplateCallback. init runs from the constructor,
 * so the video listeners and the badge are set before the card is attached.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.view.dialog.ProgressPieView;
import com.sprylab.android.widget.TextureVideoView;

@SuppressLint("ViewConstructor")
public class TemplateView extends FrameLayout {
    public VideoConfig config;
    private Context context;
    private String group;
    private String templateId;
    public TextureVideoView videoView;
    private RelativeLayout btnEdit;
    private ImageView ivPro;
    private ImageView ivAd;
    private TextView tvEdit;

    private TemplateCallback callback;
    private TextView tvProgress;

    private ProgressPieView progressBar;
    private ImageView ivContent;

    public interface TemplateCallback {
        void gotoEdit(String templateId);
    }

    public TemplateView(@NonNull Context context, VideoConfig vc, String group, String templateId, TemplateCallback callback) {
        super(context);
        this.context = context;
        this.config = vc;
        this.group = group;
        this.templateId = templateId;
        this.callback = callback;
        init();
    }

    public void init() {
        // Inflated without a parent and added as the only child at the end of init; the child
        // views found here come from that inflated frame.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_template, null, false);
        videoView = frameLayout.findViewById(R.id.videoView);
        btnEdit = frameLayout.findViewById(R.id.btn_edit);
        ivPro = frameLayout.findViewById(R.id.iv_pro);
        ivAd = frameLayout.findViewById(R.id.iv_ad);
        tvEdit = frameLayout.findViewById(R.id.tv_edit);
        tvProgress = frameLayout.findViewById(R.id.tv_progress);
        progressBar = frameLayout.findViewById(R.id.progress);
        ivContent = frameLayout.findViewById(R.id.iv_content);
        videoView.setOpaque(false);
        initVideo();
        updateVip();

        setOnClickListener(v -> {
            if (callback != null) {
                callback.gotoEdit(config.templateId);
            }
        });

        addView(frameLayout);

    }

    public void initVideo() {
        String fileName = config.getFileName();
        // A path is set only when the file has finished downloading; otherwise the view has no
        // source until showVideo sets one.
        if (ResourceDownloader.getInstance().getVideoState(fileName) == DownloadState.SUCCESS) {
            videoView.setVideoPath(ResourceDownloader.getInstance().getVideoFile(fileName).getPath());
        }
        videoView.setShouldRequestAudioFocus(false);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled once playback has been stopped.
                videoView.stopPlayback();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the clip loop.
                if (mp != null) {
                    mp.start();
                }
            }
        });
    }

    public void showVideo() {
        videoView.setVisibility(VISIBLE);
        try {
            // Unlike initVideo, this sets the path without checking download state. Any exception
            // is printed, and the view stays visible but does not play.
            videoView.setVideoPath(ResourceDownloader.getInstance().getVideoFile(config.getFileName()).getPath());
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideVideo() {
        videoView.setVisibility(GONE);
        ivContent.setVisibility(VISIBLE);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        tvProgress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
        tvProgress.setVisibility(GONE);
    }

    public void updateProgress(int progress) {
        // Takes a percentage from 0 to 100; for example, 45 gives a pie fraction of 0.45 and the
        // label "45%".
        progressBar.updateProgress(progress / 100f);
        tvProgress.setText(progress + "%");
    }

    public void updateVip() {
        // Resets to no badge and plain "Edit", then the first matching rule wins. When ads are
        // active, the lock state decides: 1 shows PRO, 2 shows the ad badge and "Watch Ad to
        // Edit", and any other value leaves no badge. Otherwise PRO shows for a named category
        // group that is neither unlocked nor ad-free for this template, or for a VIP template that
        // is not ad-free when the user is not VIP.
        ivAd.setVisibility(GONE);
        ivPro.setVisibility(GONE);
        tvEdit.setText("Edit");
        if (AdStrategyManager.getInstance().isAdActive()) {
            int state = AdStrategyManager.getInstance().getTemplateLockStateByGroupId(group, templateId);
            if (state == 1) {
                ivPro.setVisibility(VISIBLE);
                ivAd.setVisibility(GONE);
            } else if (state == 2) {
                ivPro.setVisibility(GONE);
                ivAd.setVisibility(VISIBLE);
                tvEdit.setText("Watch Ad to Edit");
            }
        } else if (!TextUtils.isEmpty(group)
                && ConfigManager.getInstance().getCategoryNames().contains(group)
                && !VipManager.getInstance().isGoodsIdUnlocked(group)
                && !VipManager.getInstance().isTemplateAdFree(templateId)) {
            ivPro.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(templateId)
                && ConfigManager.getInstance().getTemplateInfo(templateId).isVip
                && !VipManager.getInstance().isTemplateAdFree(templateId) && !VipManager.getInstance().isVip()) {
            ivPro.setVisibility(VISIBLE);
        }
    }

}
