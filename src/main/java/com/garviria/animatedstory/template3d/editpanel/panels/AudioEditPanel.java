/*
 * Edits the template's user music clip. A ClipResBean is built or updated from picker results,
 * music-library choices, crop scrolling and volume changes, and is then pushed to the activity's
 * TemplatePlayer through applyClip. applyClip shows loading and lets the player update the clip,
 * then seeks to the start if asked. On the UI thread it hides loading, runs an optional action,
 * toggles the add and edit views and restarts playback. The crop strip and volume control share
 * one row and swap which one is wide through a 190 ms ValueAnimator. The binding exists only
 * between onViewAttached and detachActivity.
 */
package com.garviria.animatedstory.template3d.editpanel.panels;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.databinding.ThreedimenPanelAudioEditBinding;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.modules.musiclibrary.sub.CropView;
import com.garviria.animatedstory.modules.musiclibrary.sub.VolumeView;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.audio.AudioInfo;
import com.garviria.animatedstory.template3d.audio.AudioSelector;
import com.garviria.animatedstory.template3d.audio.BeanUtil;
import com.garviria.animatedstory.template3d.audio.SoundInfo;
import com.garviria.animatedstory.template3d.editpanel.EditPanel;
import com.garviria.animatedstory.template3d.export.TemplatePlayer;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.model.ResourceType;
import com.prilaren.libtemplate.util.TimeUtils;
import com.prilaren.vavcomposition.util.DisplayUtil;
import com.person.hgylib.util.DisplayUtils;
import com.prilaren.vavcomposition.util.MathUtil;
import app.analytics.AnalyticsTracker;

import java.util.concurrent.CountDownLatch;

public class AudioEditPanel extends EditPanel {
    private static final String TAG = "AudioEditPanel";
    /**
     * Created in onViewAttached and set to null in detachActivity, so getPanelView() returns null
     * outside that window.
     */
    private ThreedimenPanelAudioEditBinding binding;
    /**
     * Clip being edited; it is created lazily by createUserClip when audio is first chosen, or
     * supplied by restoreClip.
     */
    private ClipResBean clipBean;
    /**
     * Width animation run by expandVolumeBar or expandCropBar; it is cancelled before a new one
     * starts, so two never resize the row at once.
     */
    private ValueAnimator animator;
    /**
     * Becomes true the first time picked audio updates the clip's source.
     */
    private boolean hasChanged;

    /**
     * Action codes that handleOption dispatches on.
     */
    private static final int OPTION_REPLACE = 0;
    private static final int OPTION_VOLUME = 1;
    private static final int OPTION_DELETE = 2;
    private static final int OPTION_RESET = 3;

    private static final int ACTION_REPLACE = 0;
    private static final int ACTION_VOLUME = 1;
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_RESET = 3;

    /**
     * Audio path the clip held when it was handed in through restoreClip.
     */
    private String resPath;
    private double pendingValue;

    public AudioEditPanel(@NonNull EditTemplateActivity activity) {
        super(activity);
    }

    private void pickAudio() {
        // With RESULT_OK and data, a sound with a non-empty local path becomes the clip's audio,
        // and the player is refreshed with the view toggled and playback restarted.
        launchPicker(it -> {
            Intent data = it.getData();
            if (it.getResultCode() == Activity.RESULT_OK && data != null) {
                AudioInfo audioInfo = AudioSelector.obtainMultipleResult(data);
                if (audioInfo != null && audioInfo.soundInfo != null) {
                    String localPath = getLocalPath(audioInfo);
                    if (TextUtils.isEmpty(localPath)) {
                        return;
                    }
                    // Creating the clip here lets a first pick work even when no clip was
                    // restored.
                    if (clipBean == null) {
                        clipBean = createUserClip();
                    }
                    clipBean.resInfo.clipMediaType = MediaType.AUDIO;
                    clipBean.resInfo.resPath = localPath;
                    clipBean.setResName(audioInfo.soundInfo.filename);
                    updateResFrom(audioInfo);
                    refreshClip(clipBean, true, true);
                }
            }
        });
    }

    private void onDeleteClicked() {
        ToastUtil.showLongToast("onDeleteClicked");
    }

    private void replaceAudio() {
        launchPicker(it -> {
            Intent data = it.getData();
            if (it.getResultCode() == Activity.RESULT_OK && data != null) {
                AudioInfo audioInfo = AudioSelector.obtainMultipleResult(data);
                if (audioInfo != null && audioInfo.soundInfo != null) {
                    String localPath = getLocalPath(audioInfo);
                    // Unlike pickAudio, replacing needs an existing clip and a new path that
                    // differs from the current one; an empty or identical path leaves the clip and
                    // player untouched.
                    if (clipBean != null && !TextUtils.equals(clipBean.resInfo.resPath, localPath) && !TextUtils.isEmpty(localPath)) {
                        clipBean.resInfo.resPath = localPath;
                        updateResFrom(audioInfo);
                        refreshClip(clipBean, true, true);
                    }
                }
            }
        });
    }

    private void onResetClicked() {
        ToastUtil.showLongToast("onResetClicked");
    }

    /**
     * Pauses playback first, then runs one OPTION_ code; unknown codes do nothing, and a missing
     * clip or activity skips everything.
     */
    private void handleOption(int action) {
        if (clipBean == null || activity == null) {
            return;
        }
        notifyActivityChanged();
        switch (action) {
            case OPTION_REPLACE:
                replaceAudio();
                break;
            case OPTION_VOLUME:
                openVolumePanel();
                break;
            case OPTION_DELETE:
                onDeleteClicked();
                break;
            case OPTION_RESET:
                onResetClicked();
                break;
            default:
                break;
        }
    }

    private void openVolumePanel() {
        // The 0–1 volume is passed as is; VolumeEditPanel scales it to a 0–100 slider.
        VolumeEditPanel volumePanel = new VolumeEditPanel(activity, clipBean.resInfo.getVolume());
        // The path is unchanged, so the refresh skips the add/edit toggle but restarts playback.
        volumePanel.setListener(v -> {
            if (clipBean != null) {
                clipBean.resInfo.setVolume(v);
                refreshClip(clipBean, false, true);
            }
        });
        activity.bindPanel(volumePanel);
    }

    /**
     * With no activity or player, the action still runs at once, so a caller waiting on it, such
     * as restoreClip's latch, is released on this path too.
     */
    private void applyClip(@NonNull ClipResBean clipBean, Runnable action, boolean updateView, boolean playVideo) {
        if (activity == null || activity.player == null) {
            if (action != null) {
                action.run();
            }
            return;
        }
        activity.showLoading(true);
        // The view work is moved to the UI thread with runOnUiThread, and the activity is checked
        // again at each step because detachActivity may clear it while the player works.
        activity.player.updateClip(clipBean, () -> {
            if (activity == null || activity.player == null) {
                if (action != null) {
                    action.run();
                }
                return;
            }
            if (playVideo) {
                // Seeks to the player's start time so the edited clip plays from the beginning
                // once startPlayer runs.
                activity.player.seekToAsync(activity.player.getStartTime());
            }
            activity.runOnUiThread(() -> {
                if (activity == null) {
                    if (action != null) {
                        action.run();
                    }
                    return;
                }
                activity.showLoading(false);
                if (action != null) {
                    action.run();
                }
                // Only callers that may have changed the clip's path ask for the add/edit toggle.
                if (updateView) {
                    updateVisibility(clipBean);
                }
                if (playVideo) {
                    activity.startPlayer();
                }
            });
        });
    }

    private void updateVisibility(ClipResBean clip) {
        if (binding == null) {
            return;
        }
        // A clip with no audio path counts as empty and shows the add-music button instead of the
        // editor.
        if (clip == null || TextUtils.isEmpty(clip.resInfo.resPath)) {
            binding.flAddMusic.setVisibility(View.VISIBLE);
            binding.flEditMusic.setVisibility(View.GONE);
        } else {
            binding.flAddMusic.setVisibility(View.GONE);
            binding.flEditMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses playback and opens the activity's music library screen.
     */
    private void launchPicker(@NonNull ActivityResultCallback<ActivityResult> callback) {
        if (activity == null) {
            return;
        }
        notifyActivityChanged();
        activity.showMusicLibrary();
    }

    /**
     * Writes the clip into the activity's music state; the activity must not be null here.
     */
    private void saveClip() {
        activity.applyClipToMusic(clipBean);
    }

    /**
     * Stops any width animation in progress so the next one starts from the current layout widths.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private String getLocalPath(@NonNull AudioInfo audioInfo) {
        return audioInfo.soundInfo.localPath;
    }

    /**
     * Maps the picker's audio type to the clip's resFrom code. Type 11 uses the sound owner's from
     * value (1 gives 0, 2 gives 1, any other keeps the old code); 12 gives 2 and 13 gives 3. Other
     * types leave resFrom unchanged.
     */
    private void updateResFrom(@NonNull AudioInfo audioInfo) {
        if (!hasChanged) {
            hasChanged = true;
        }
        switch (audioInfo.audioType) {
            case 11: {
                SoundInfo soundInfo = audioInfo.soundInfo;
                if (soundInfo != null) {
                    int from = soundInfo.owner.from;
                    if (from == 1) {
                        clipBean.resInfo.resFrom = 0;
                    } else if (from == 2) {
                        clipBean.resInfo.resFrom = 1;
                    }
                }
                break;
            }
            case 12:
                clipBean.resInfo.resFrom = 2;
                break;
            case 13:
                clipBean.resInfo.resFrom = 3;
                break;
            default:
                break;
        }
    }

    @NonNull
    private ClipResBean createUserClip() {
        ClipResBean userClip = new ClipResBean();
        userClip.setClassName(ResourceType.MNTPAudioResource);
        userClip.setResID("UserInputAudio");
        userClip.setLabel("UserInputAudioLabel");
        userClip.setIsUserInput(true);
        userClip.setStartFrame(0);
        TemplatePlayer player = activity == null ? null : activity.player;
        userClip.setEndFrame(TimeUtils.microsToFrames(player == null ? 0L : player.getDuration()));
        return userClip;
    }

    private void bindViews() {
        // Tapping the crop strip gives it the free width and shrinks the volume control to 35 dp;
        // only the collapsed control stays clickable, so each tap swaps the two.
        binding.cropViewMusicSelect.setOnClickListener(view -> expandVolumeBar());
        binding.cropViewMusicSelect.setCallbackV2(new CropView.CropCallbackV2() {
            @Override
            public void onScrollStarted() {
                notifyActivityChanged();
            }

            @Override
            public void onScrollSettled(long localStartTime) {
                if (clipBean == null || activity == null) {
                    return;
                }
                // Keeps the clip's duration fixed while it moves: a start of 2,000,000 with a
                // duration of 10,000,000 stores an end of 12,000,000, in the same units.
                clipBean.resInfo.setLocalStarTimeNoJuice(localStartTime);
                clipBean.resInfo.setLocalEndTimeNoJuice(localStartTime + clipBean.getDuration());
                // The clip is saved to the activity before the player is refreshed; the view
                // toggle is skipped because the path did not change.
                saveClip();
                refreshClip(clipBean, false, true);
                AnalyticsTracker.logEvent("Music_Video_音乐_剪辑");
            }
        });

        binding.ivMusicVolumeBtn.setOnClickListener(view -> expandCropBar());

        binding.ivMusicVolumeBtn.setCallback(new VolumeView.VolumeCallback() {
            @Override
            public void onIconClicked() {
                // A clickable volume control is the collapsed one, so its icon widens it;
                // otherwise the icon collapses it and widens the crop strip again.
                if (binding.ivMusicVolumeBtn.isClickable()) {
                    expandCropBar();
                } else {
                    expandVolumeBar();
                }
            }

            @Override
            public void onChangedVolume(float volume) {
                notifyActivityChanged();
                // Each committed volume is saved and replayed; onVolumeDragging does nothing, so
                // only the final value reaches the player.
                clipBean.resInfo.setVolume(volume);
                saveClip();
                refreshClip(clipBean, false, true);
            }

            @Override
            public void onVolumeDragging(float volume) {

            }
        });

        // Shows the clip's current volume when the panel is rebuilt with a clip already set.
        if (clipBean != null) {
            binding.ivMusicVolumeBtn.setVolume(clipBean.resInfo.getVolume());
        }
    }

    //裁剪控件占满剩余宽度，音量控件收起为35dp
    void expandVolumeBar() {
        binding.cropViewMusicSelect.setClickable(false);
        binding.ivMusicVolumeBtn.setClickable(true);
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        ConstraintLayout.LayoutParams cropLayoutParams = (ConstraintLayout.LayoutParams) binding.cropViewMusicSelect.getLayoutParams();
        ConstraintLayout.LayoutParams musicVolumeLayoutParams = (ConstraintLayout.LayoutParams) binding.ivMusicVolumeBtn.getLayoutParams();
        int LayoutWidth = binding.ivMusicVolumeBtn.getWidth();
        // A width of 0 in ConstraintLayout means match-constraint, so the crop strip fills
        // whatever the shrinking volume control leaves.
        cropLayoutParams.width = 0;
        binding.cropViewMusicSelect.setLayoutParams(cropLayoutParams);
        // Each frame rewrites the same LayoutParams object and applies it again so the row is
        // measured anew.
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            musicVolumeLayoutParams.width = (int) MathUtil.lerp(LayoutWidth, DisplayUtils.dpToPx(35.0F), value);
            binding.ivMusicVolumeBtn.setLayoutParams(musicVolumeLayoutParams);
        });
        animator.setDuration(190);
        animator.start();
    }

    //音量控件占满剩余宽度，裁剪控件收起为35dp
    void expandCropBar() {
        AnalyticsTracker.logEvent("Music_Video_音乐_音量");
        binding.cropViewMusicSelect.setClickable(true);
        binding.ivMusicVolumeBtn.setClickable(false);
        binding.cropViewMusicSelect.updateContainerWidth();
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        ConstraintLayout.LayoutParams cropLayoutParams = (ConstraintLayout.LayoutParams) binding.cropViewMusicSelect.getLayoutParams();
        ConstraintLayout.LayoutParams musicVolumeLayoutParams = (ConstraintLayout.LayoutParams) binding.ivMusicVolumeBtn.getLayoutParams();
        int LayoutWidth = binding.cropViewMusicSelect.getWidth();
        // Same swap in the other direction: the volume control takes the free width while the crop
        // strip shrinks.
        musicVolumeLayoutParams.width = 0;
        binding.ivMusicVolumeBtn.setLayoutParams(musicVolumeLayoutParams);
        animator.addUpdateListener(animation -> {
            if (binding.cropViewMusicSelect == null || cropLayoutParams == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            cropLayoutParams.width = (int) MathUtil.lerp(LayoutWidth, DisplayUtils.dpToPx(35.0F), value);
            binding.cropViewMusicSelect.setLayoutParams(cropLayoutParams);
        });
        animator.setDuration(190);
        animator.start();
    }

    public void refreshClip(@NonNull ClipResBean clip, boolean updateView, boolean playVideo) {
        // Public entry point with no completion action.
        applyClip(clip, null, updateView, playVideo);
    }

    /**
     * Applies a music-library choice. It needs the panel view attached, since it uses binding and
     * getPanelView() directly. The cover falls back to the default icon when no category matches,
     * then the clip is filled from the music info and replayed with the add/edit views updated.
     */
    public void setMusic(MusicInfo musicInfo) {
        if (clipBean == null) {
            clipBean = createUserClip();
        }
        binding.cropViewMusicSelect.setMusicInfo(musicInfo);
        binding.ivMusicVolumeBtn.setVolume(musicInfo.getVolume());
        binding.tvAuthorName.setText(musicInfo.getSoundConfig().name);
        MusicCategory musicCategory = ConfigManager.getInstance().findMusicCategory(musicInfo.getSoundConfig());
        if (musicCategory != null) {
            GlideImageLoader.with(getPanelView().getContext())
                    .load(musicCategory.getCover())
                    .placeholder(R.drawable.icon_music_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(10.0F))))
                    .into(binding.ivAuthorThumb);
        } else {
            Glide.with(getPanelView().getContext())
                    .load(R.drawable.icon_music_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(10.0F))))
                    .into(binding.ivAuthorThumb);
        }
        BeanUtil.musicInfoTurnClipResBean(clipBean, musicInfo);
        refreshClip(clipBean, true, true);
    }

    @Override
    public void onViewAttached(@Nullable ViewGroup parent) {
        if (activity == null) {
            return;
        }
        // Not added to the parent here; when a parent is given, it only supplies the layout
        // params.
        binding = ThreedimenPanelAudioEditBinding.inflate(activity.getLayoutInflater(), parent, false);

        binding.flAddMusic.setOnClickListener(view -> {
            AnalyticsTracker.logEvent("Music_Video_音乐_进入音乐页");
            pickAudio();
        });

        //设置文本下划线
        binding.tvMusicReplaceBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvMusicReplaceBtn.getPaint().setAntiAlias(true);

        binding.tvMusicReplaceBtn.setOnClickListener(view -> {
            AnalyticsTracker.logEvent("Music_Video_音乐_替换");
            pickAudio();
        });
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        cancelAnimator();
        clipBean = null;
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public int getPanelHeight() {
        // 160 dp converted to pixels with the panel view's display density.
        return DisplayUtil.dpToPx(getPanelView().getContext(), 160);
    }


    @Override
    public View getPanelView() {
        return binding == null ? null : binding.getRoot();
    }

    public ClipResBean getClip() {
        return clipBean;
    }

    /**
     * Counts the latch down once the clip is applied, or at once for a null clip (which shows the
     * add button), so a waiting thread can go on; playback is not restarted.
     */
    public void restoreClip(ClipResBean clip, @NonNull CountDownLatch countDownLatch) {
        clipBean = clip;
        if (clip == null) {
            updateVisibility(null);
            countDownLatch.countDown();
            return;
        }
        resPath = clip.resInfo.resPath;
        applyClip(clip, countDownLatch::countDown, true, false);
    }
}
