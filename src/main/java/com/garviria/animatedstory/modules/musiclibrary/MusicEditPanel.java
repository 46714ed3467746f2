/*
 * Shows and edits one MusicInfo through a thumbnail, title, credit link, lock badge, fade-in and
 * fade-out toggles, a play button, a crop view that picks the begin time, and a volume view. Each
 * edit is written into the model in place and then reported to the optional EditCallback. The crop
 * and volume views share one row: expanding either lets it fill the row while the other shrinks to
 * 35dp. Only the collapsed one is clickable, so tapping it swaps them. setMusicInfo must run
 * before a fade toggle is tapped, since those handlers dereference the model.
 */
package com.garviria.animatedstory.modules.musiclibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.modules.musiclibrary.sub.CropView;
import com.garviria.animatedstory.modules.musiclibrary.sub.VolumeView;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.prilaren.vavcomposition.util.MathUtil;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.ViewUtils;

public class MusicEditPanel extends FrameLayout {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.iv_fadein)
    ImageView ivFadeIn;
    @BindView(R.id.iv_fadeout)
    ImageView ivFadeOut;

    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.volume)
    VolumeView volumeView;

    /**
     * At most one width animation runs at a time. Each expand method cancels the previous one
     * before replacing it, so two animators never write the same layout params.
     */
    private ValueAnimator animator;

    private EditCallback callback;

    /**
     * Passed to the crop view in setMusicInfo and mutated in place by the fade, volume and
     * begin-time handlers.
     */
    private MusicInfo model;

    public MusicEditPanel(@NonNull Context context) {
        this(context, null);
    }


    public MusicEditPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Binding must follow inflation because the bound views live in the inflated layout; the panel
     * then starts with the crop view expanded. Before the first layout, volumeView.getWidth()
     * reads 0, so this first animation grows the volume view from 0 to 35dp.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.musiclib_panel_edit, this);
        ButterKnife.bind(this);
        ViewUtils.expandTouchArea(ivPlay, 15.0F);
        onExpandCropView();
    }

    /**
     * The new end time keeps the clip duration, computed from the old begin and end times before
     * they are overwritten; e.g. old begin 2000, old end 5000 and argument 500 give end 3500.
     */
    private void applyBeginTime(long beginTime) {
        AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u97f3\u4e50_\u526a\u8f91");
        long endTime = beginTime + (model.getEndTime() - model.getBeginTime());
        model.setBeginTime(beginTime);
        model.setEndTime(endTime);
        if (callback != null) {
            callback.onChangedBeginTime(beginTime);
        }
    }

    /**
     * Shows the lock only for a non-free sound when the user is not VIP. With no model or no sound
     * config, the badge is left as it was.
     */
    public void updateLockState() {
        if (model != null && model.getSoundConfig() != null) {
            ivLock.setVisibility(INVISIBLE);
            if (!model.getSoundConfig().free && !VipManager.getInstance().isVip()) {
                ivLock.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A width of 0 means match-constraints in ConstraintLayout, so the crop view takes whatever
     * space the shrinking volume view frees. Each frame lerps the volume width: going from 200px
     * to 105px (if 35dp is 105px), p = 0.5 gives 152. The start width is read once, when the
     * method runs.
     */
    @OnClick(R.id.crop_view)
    void onExpandCropView() {
        cropView.setClickable(false);
        volumeView.setClickable(true);
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cropView.getLayoutParams();
        ConstraintLayout.LayoutParams volumeLp = (ConstraintLayout.LayoutParams) volumeView.getLayoutParams();
        int startWidth = volumeView.getWidth();
        int endWidth = DisplayUtils.dpToPx(35.0F);
        lp.width = 0;
        cropView.setLayoutParams(lp);
        animator.addUpdateListener(animation -> {
            float p = (float) animation.getAnimatedValue();
            int width = (int) MathUtil.lerp(startWidth, endWidth, p);
            volumeLp.width = width;
            volumeView.setLayoutParams(volumeLp);
        });
        animator.setDuration(190);
        animator.start();
    }

    /**
     * Mirror of onExpandCropView with the roles swapped. updateContainerWidth is called while the
     * crop view still has its expanded width, before that width is captured as the animation's
     * start.
     */
    @OnClick(R.id.volume)
    void onExpandVolumeView() {
        cropView.setClickable(true);
        volumeView.setClickable(false);

        cropView.updateContainerWidth();

        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cropView.getLayoutParams();
        ConstraintLayout.LayoutParams volumeLp = (ConstraintLayout.LayoutParams) volumeView.getLayoutParams();
        int startWidth = cropView.getWidth();
        int endWidth = DisplayUtils.dpToPx(35.0F);
        volumeLp.width = 0;
        volumeView.setLayoutParams(volumeLp);
        animator.addUpdateListener(animation -> {
            float p = (float) animation.getAnimatedValue();
            int width = (int) MathUtil.lerp(startWidth, endWidth, p);
            lp.width = width;
            cropView.setLayoutParams(lp);
        });
        animator.setDuration(190);
        animator.start();
    }

    @OnClick(R.id.iv_play)
    void onPlayClick() {
        if (callback != null) {
            callback.onTogglePlay();
        }
    }

    @OnClick(R.id.iv_fadein)
    void onSwitchFadeIn() {
        AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u97f3\u4e50_\u6e10\u5165\u6e10\u51fa");
        // The new state comes from the icon's selected state, not from the model, so the two must
        // agree; setMusicInfo syncs them.
        boolean fadeIn = !ivFadeIn.isSelected();
        ivFadeIn.setSelected(fadeIn);
        model.setFadeIn(fadeIn);
        if (callback != null) {
            callback.onChangedFadeIn(fadeIn);
        }
    }

    @OnClick(R.id.iv_fadeout)
    void onSwitchFadeOut() {
        AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u97f3\u4e50_\u6e10\u5165\u6e10\u51fa");
        boolean fadeOut = !ivFadeOut.isSelected();
        ivFadeOut.setSelected(fadeOut);
        model.setFadeOut(fadeOut);
        if (callback != null) {
            callback.onChangedFadeOut(fadeOut);
        }
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * The model is stored before the null-config check. With no config only this field changes,
     * and the views and their callbacks stay as the previous call left them.
     */
    public void setMusicInfo(MusicInfo model) {
        this.model = model;

        SoundConfig config = model.getSoundConfig();
        if (config == null) {
            return;
        }
        GlideImageLoader.with(getContext()).load(config.getThumbPath())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(7.5F))))
                .into(ivIcon);
        tvTitle.setText(config.title);

        if (config.link != null && config.copyright != null && !config.isStoryArt) {
            tvLink.setText(Html.fromHtml("<a>Music by </a><a href=\'" + config.link + "\'" + " style='color:#666666'>" + config.copyright + "</a>"));
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvLink.setText("");
        }

        ivLock.setVisibility(INVISIBLE);
        if (!config.free && !VipManager.getInstance().isVip()) {
            ivLock.setVisibility(VISIBLE);
        }

        ivFadeIn.setSelected(model.isFadeIn());
        ivFadeOut.setSelected(model.isFadeOut());

        cropView.setCallback(new CropView.CropCallback() {
            @Override
            public void onWaveformReady() {
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onPositionChanged(long overlayBgWidth) {
                // The crop view's reported value is passed straight through as the new begin time.
                applyBeginTime(overlayBgWidth);
            }

        });
        volumeView.setCallback(new VolumeView.VolumeCallback() {
            @Override
            public void onChangedVolume(float volume) {
                AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u97f3\u4e50_\u97f3\u91cf");
                model.setVolume(volume);
                if (callback != null) {
                    callback.onChangedVolume(volume);
                }
            }

            @Override
            public void onVolumeDragging(float volume) {

            }

            @Override
            public void onIconClicked() {
                // A clickable volume view is the collapsed one, so the icon expands it; otherwise
                // the icon hands the space back to the crop view.
                if (volumeView.isClickable()) {
                    onExpandVolumeView();
                } else {
                    onExpandCropView();
                }
            }
        });

        // Callbacks are attached before the model is handed to the crop and volume views, so
        // events they raise while taking it already reach this panel.
        cropView.setMusicInfo(model);
        volumeView.setVolume(model.getVolume());
    }

    /**
     * Only sets the play button's selected state; playback itself belongs to the callback owner.
     */
    public void setPlaying(boolean state) {
        ivPlay.setSelected(state);
    }

    /**
     * Each change method is called after the matching value is already stored in the model.
     * onReady and onTogglePlay carry no model change.
     */
    public interface EditCallback {
        void onReady();

        void onTogglePlay();

        void onChangedFadeIn(boolean val);

        void onChangedFadeOut(boolean val);

        void onChangedVolume(float volume);

        void onChangedBeginTime(long beginTime);
    }

}
