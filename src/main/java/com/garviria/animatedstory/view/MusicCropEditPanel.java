/*
 * A bottom panel for trimming and adjusting the selected sound attachment while previewing it
 * through a shared video player. Showing the panel snapshots the sound. Edits from the inner
 * MusicEditPanel mutate the live sound and push it to the project's sound manager. Cancel restores
 * the snapshot and Done keeps the edits, then both hide the panel and notify the callback. The
 * panel also listens to the player, refreshing the play/pause state and looping playback half a
 * second after it reaches the end.
 */
package com.garviria.animatedstory.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.modules.musiclibrary.MusicEditPanel;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.util.AnimationAssist;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.util.AppContextHolder;

public class MusicCropEditPanel implements View.OnClickListener, VideoPlayer2.PlayListener {

    private Context context;
    private RelativeLayout parentView;

    private FrameLayout panelView;
    private MusicEditPanel editPanel;
    private ImageView btnCancel;
    private ImageView btnDone;

    /**
     * Player shared with the host screen; this panel stops it, replays ranges on it and registers
     * itself as its play listener.
     */
    private VideoPlayer2 videoPlayerHasVideo;
    private AnimationAssist animationAssist;

    /**
     * Copy of the sound taken when the panel is shown; Cancel restores from it, so it must exist
     * before any Cancel click.
     */
    private SoundAttachment oldSound;
    private SoundAttachment sound;
    private MusicInfo musicInfo;

    /**
     * When true, the panel was opened without the slide-in animation, and hiding also skips the
     * slide-out.
     */
    private boolean showMusicEdit;

    private MusicCropCallback callback;

    @SuppressLint("ClickableViewAccessibility")
    public MusicCropEditPanel(Context context, RelativeLayout parentView, VideoPlayer2 videoPlayer2, MusicCropCallback callback) {
        this.context = context;
        videoPlayerHasVideo = videoPlayer2;

        this.callback = callback;

        animationAssist = EditorState.getInstance().currentProject;

        this.parentView = parentView;

        panelView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.panel_music_cropper, null, false);

        // The touch listener consumes every touch on the panel background, so taps do not reach
        // views beneath it.
        panelView.setOnTouchListener((v, event) -> true);

        parentView.addView(panelView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        // The panel is pinned to the parent's bottom with a height of 225dp, the same distance the
        // show and hide animations translate it by.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.height = DisplayUtils.dpToPx(225.0f);
        panelView.setLayoutParams(layoutParams);

        initView();
    }

    private void initView() {
        editPanel = panelView.findViewById(R.id.edit_panel);
        btnCancel = panelView.findViewById(R.id.iv_cancel);
        btnDone = panelView.findViewById(R.id.iv_done);

        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        // Each edit writes straight into the live sound and pushes it to the sound manager. A new
        // begin time stops the player first, then restarts playback so the preview reflects the
        // new offset.
        editPanel.setCallback(new MusicEditPanel.EditCallback() {
            @Override
            public void onChangedBeginTime(long beginTime) {
                videoPlayerHasVideo.stop();
                sound.srcBeginTime = beginTime;
                animationAssist.getSoundManager().updateSound(sound);
                play();
            }

            @Override
            public void onChangedFadeIn(boolean isOpen) {
                sound.fadeIn = isOpen;
                animationAssist.getSoundManager().updateSound(sound);
            }

            @Override
            public void onChangedFadeOut(boolean isOpen) {
                sound.fadeOut = isOpen;
                animationAssist.getSoundManager().updateSound(sound);
            }

            @Override
            public void onChangedVolume(float volume) {
                sound.volume = volume;
                animationAssist.getSoundManager().updateSound(sound);
            }

            @Override
            public void onReady() {
                play();
            }

            @Override
            public void onTogglePlay() {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Always stops playback and notifies the callback. The 500 ms slide down by 225dp runs only
     * when the panel was opened with the animation.
     */
    public void hideMusicCropEditPanel() {
        videoPlayerHasVideo.stop();

        if (!showMusicEdit) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y,
                    0.0f, AppContextHolder.dpToPx(225.0f));
            animator.setDuration(500);
            animator.start();
        }
        if (callback != null) {
            callback.onMediaCropHide();
        }
    }

    public boolean isPlaying() {
        return videoPlayerHasVideo.isPlaying();
    }

    /**
     * Done keeps the edited sound as it is. Cancel copies six fields back from the snapshot,
     * updates the manager, and then hides the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:
                hideMusicCropEditPanel();
                break;
            case R.id.iv_cancel:
                sound.srcDuration = oldSound.srcDuration;
                sound.setBeginTime(oldSound.getBeginTime());
                sound.srcBeginTime = oldSound.srcBeginTime;
                sound.fadeIn = oldSound.fadeIn;
                sound.fadeOut = oldSound.fadeOut;
                sound.volume = oldSound.volume;
                animationAssist.getSoundManager().updateSound(sound);

                hideMusicCropEditPanel();
                break;
            default:
                break;
        }
    }

    /**
     * The player may report progress from another thread, so the panel's UI update is posted to
     * the main thread.
     */
    @Override
    public void onPlayProgressChanged(long currentTime) {
        ThreadUtils.runOnMainThread(() -> {
            editPanel.setPlaying(isPlaying());
        });
    }

    /**
     * After reaching the end, playback restarts 500 ms later over beginTime to beginTime +
     * duration; the cancel button only serves as the view that schedules the delay.
     */
    @Override
    public void onPlayToEnd() {
        if (btnCancel != null) {
            btnCancel.postDelayed(() -> {
                play(sound.getBeginTime(), sound.getBeginTime() + sound.getDuration());
            }, 500);
        }
    }

    public void pause() {
        videoPlayerHasVideo.stop();

        editPanel.setPlaying(isPlaying());
    }

    /**
     * Plays the sound's current range; sound must already be set by showMusicCropEditPanel.
     */
    public void play() {
        play(sound.getBeginTime(), sound.getEndTime());
    }

    public void seekTo(long time) {
        videoPlayerHasVideo.seekTo(time, 0);
    }

    /**
     * Does nothing if the editor has no selected sound. Otherwise it fixes the end time before
     * taking the snapshot, so the snapshot includes it: beginTime 2000 with srcDuration 5000 gives
     * endTime 7000.
     */
    public void showMusicCropEditPanel(boolean showCropEdit) {
        sound = EditorState.getInstance().soundAttachment;
        if (sound == null) {
            return;
        }
        parentView.bringChildToFront(panelView);
        if (!showCropEdit) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y,
                    AppContextHolder.dpToPx(225.0f), AppContextHolder.dpToPx(0.0f));
            animator.setDuration(500);
            animator.start();
        }
        // From here on, progress and end-of-play events from the shared player come to this panel.
        videoPlayerHasVideo.setPlayListener(this);
        sound.setEndTime(sound.srcDuration + sound.getBeginTime());

        oldSound = sound.copy();

        showMusicEdit = showCropEdit;

        // The inner panel receives the sound's settings together with the whole project duration.
        musicInfo = MusicInfo.fromAttachment(sound, animationAssist.getDuration());

        editPanel.setMusicInfo(musicInfo);
    }

    public void play(long beginTime, long endTime) {
        videoPlayerHasVideo.play(beginTime, endTime);
    }

    public interface MusicCropCallback {

        void onMediaCropHide();

    }

}
