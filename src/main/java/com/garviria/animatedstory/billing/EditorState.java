/*
 * Process-wide holder that carries the current project, attachments, text animation configs and a
 * bitmap between editor screens. Fields are set and read directly, and each stays null until a
 * caller assigns it, so readers must handle null.
 */
package com.garviria.animatedstory.billing;

import android.graphics.Bitmap;

import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.util.AnimationAssist;

import java.util.List;

/**
 * 用来传递
 */

public class EditorState {
    /**
     * volatile so a project assigned on one thread is visible to readers on another. The other
     * fields have no such visibility guarantee.
     */
    public volatile AnimationAssist currentProject;

    public Attachment attachment;

    public SoundAttachment soundAttachment;

    private List<TextAnimationConfig> textAnimationConfigs;

    public Bitmap bitmap;

    private static EditorState INSTANCE;

    /**
     * The instance is created on the first call and shared from then on.
     */
    public static EditorState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EditorState();
        }

        return INSTANCE;
    }


    public List<TextAnimationConfig> getTextAnimationConfigs() {
        return textAnimationConfigs;
    }

    public void setTextAnimationConfigs(List<TextAnimationConfig> textAnimationConfigs) {
        this.textAnimationConfigs = textAnimationConfigs;
    }

}
