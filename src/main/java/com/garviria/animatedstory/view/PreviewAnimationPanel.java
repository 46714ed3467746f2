/*
 * Animation preview panel that plays the story through a VideoPlayer2 into a texture view sized to
 * 9:16. The player is created once in the constructor, but each showPreviewAnimationPanel adds a
 * new texture view and binds it to the player, and hidePreviewAnimationPanel removes that view
 * again. Hiding also stops playback and resets the sticker layer's view animations. play, pause,
 * seekTo and the play listener are forwarded to the same player.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.gpuimage.animation.FilterGroup2;
import com.garviria.animatedstory.util.AnimationAssist;
import com.strange.androidlib.util.AppContextHolder;

public class PreviewAnimationPanel {
    private RelativeLayout panelView;
    private RelativeLayout parentView;
    private VideoPlayer2 videoPlayerHasVideo;
    private FilterGroup2 filterGroup;
    public boolean isShow = false;
    private StickerLayer stickerLayer;
    private VideoTextureView surfaceView;
    private Context context;
    private AnimationAssist animationAssist;

    /**
     * The panel fills the width and is 250dp shorter than the screen; the sticker layer comes from
     * the given AnimationAssist and is reset on hide.
     */
    public PreviewAnimationPanel(Context context, RelativeLayout parentView, AnimationAssist animationAssist) {
        this.context = context;
        stickerLayer = animationAssist.getStickerLayer();
        this.animationAssist = animationAssist;
        this.parentView = parentView;
        panelView = (RelativeLayout) LayoutInflater.from(MyApplication.appContext).inflate(R.layout.panel_animation_preview, null, false);
        parentView.addView(panelView);
        RelativeLayout.LayoutParams panelLP = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        panelLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        panelLP.height = (int) AppContextHolder.getScreenHeight() - AppContextHolder.dpToPx(250);
        panelView.setLayoutParams(panelLP);
        initVideo();
    }

    /**
     * Fits a 9:16 box inside the panel's current size. E.g. a 1080x1500 panel has a ratio of 0.72,
     * which is above 0.5625, so the height stays 1500 and the width becomes 843. If the panel has
     * not been measured yet, 0/0 is NaN, the comparison is false, and the width branch yields a
     * 0x0 view.
     */
    private void initSurfaceView() {
        surfaceView = new VideoTextureView(context);
        panelView.addView(surfaceView);
        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        float panelViewWidth = panelView.getWidth();
        float panelViewHeight = panelView.getHeight();
        if(panelViewWidth / panelViewHeight > Float.valueOf(9) / 16) {
            //以高为标准
            LP.height = (int) panelViewHeight;
            LP.width = (int) (panelViewHeight * 9 /16);
        }else {
            //以宽为标准
            LP.width = (int) panelViewWidth;
            LP.height = (int) (panelViewWidth * 16 / 9);
        }
        LP.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(LP);
        videoPlayerHasVideo.setTextureView(surfaceView);
    }

    private void initVideo() {
        videoPlayerHasVideo = new VideoPlayer2(animationAssist);
    }

    /**
     * Stops playback before resetting the stickers and then removes the texture view, so the next
     * show starts with a fresh view.
     */
    public void hidePreviewAnimationPanel() {
        videoPlayerHasVideo.stop();
        stickerLayer.resetStickerViewAnimation();
        panelView.setVisibility(View.GONE);
        panelView.removeView(surfaceView);
        isShow = false;
    }

    public boolean isAudioStopped() {
        return videoPlayerHasVideo.isAudioDone();
    }

    public void pause() {
        videoPlayerHasVideo.stop();
    }

    /**
     * The start and end times are passed to the player unchanged; going by their names, they are
     * in microseconds.
     */
    public void play(long startUs, long endUs) {
        videoPlayerHasVideo.play(startUs,endUs);
    }

    public void seekTo(long timestamp) {
        videoPlayerHasVideo.seekTo(timestamp,0);
    }

    public void setPlayCallback(VideoPlayer2.PlayListener playListener) {
        videoPlayerHasVideo.setPlayListener(playListener);
    }

    /**
     * The texture view is built after the panel is made visible and brought to front, and its size
     * depends on the panel's current width and height.
     */
    public void showPreviewAnimationPanel() {
        panelView.setVisibility(View.VISIBLE);
        parentView.bringChildToFront(panelView);
        initSurfaceView();
        isShow = true;
    }

}
