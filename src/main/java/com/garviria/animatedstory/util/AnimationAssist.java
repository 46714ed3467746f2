package com.garviria.animatedstory.util;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.view.StickerLayer;

/**
 * What the editor (EditActivity) hands to the players, exporters, sticker layer and timeline:
 * the project, its length, the source length, the current page, the shader colour points, the
 * sticker layer and the audio mixer. The default methods are the other names under which callers
 * ask for the same values.
 */
public interface AnimationAssist {
    /**
     * Project length in microseconds.
     */
    long getDuration();

    /**
     * Length of the template's own animation in microseconds; getDuration() minus this is the
     * added length.
     */
    long getCurrentPosition();

    /**
     * Sets the project length in microseconds.
     */
    void seekTo(long duration);

    AudioMixer getAudioMixer();

    Project getProject();

    /**
     * The shader colour points of the project.
     */
    float[] getMatrix();

    StickerLayer getStickerLayer();

    int getProgressIndex();

    default void setDuration(long duration) {
        seekTo(duration);
    }

    default long getEndingDuration() {
        return getCurrentPosition();
    }

    default long getOriginalDuration() {
        return getCurrentPosition();
    }

    default long getMinDuration() {
        return getCurrentPosition();
    }

    default int getCurrentPage() {
        return getProgressIndex();
    }

    default Project getAnimationConfig() {
        return getProject();
    }

    default StickerLayer getStickerPager() {
        return getStickerLayer();
    }

    default float[] getFilterParams() {
        return getMatrix();
    }

    default float[] getShaderParams() {
        return getMatrix();
    }

    default float[] getRatio() {
        return getMatrix();
    }

    default float[] getCanvasSize() {
        return getMatrix();
    }

    default AudioMixer getSoundManager() {
        return getAudioMixer();
    }

    default AudioMixer getSoundPlayer() {
        return getAudioMixer();
    }

    default AudioMixer getSoundController() {
        return getAudioMixer();
    }
}
