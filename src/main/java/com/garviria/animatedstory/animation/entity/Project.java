/*
 * Holds the editable state of one story project: template, canvas and edit sizes, timing,
 * background, one sound attachment, text stickers, pages, videos, shaders and a ColorCard.
 * Attachment changes go through deleteAttachment and replaceAttachment, which can queue an
 * asynchronous save of the whole project through ProjectFileManager.
 */
package com.garviria.animatedstory.animation.entity;

import android.graphics.Bitmap;

import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.prilaren.libtemplate.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class Project {

    public String templateId;
    public TemplateBean templateBean;
    public String group;

    public int shaderMode;

    /**
     * With the default size, getAspectRatio() returns 1242 / 2208 = 0.5625.
     */
    public int width = 1242;
    public int height = 2208;

    public float animationWidth;
    public float animationHeight;

    public int editW;
    public int editH;

    public float duration;
    public long projectDuration;

    public Bitmap bgBitmap;
    public String bgColor;

    public SoundAttachment soundAttachment;
    public ArrayList<TextSticker> texts;

    public List<AnimationVideoConfig> videos;
    public List<AnimationPagerConfig> pages;
    public List<Shader> shaders;
    public boolean colorable;
    public ColorCard colorCard;

    public long createTime;
    public long modifiedTime;

    /**
     * Passes false, so unlike the one-argument replaceAttachment this does not save.
     */
    public void deleteAttachment(Attachment attachment) {
        deleteAttachment(attachment, false);
    }

    public float getAspectRatio() {
        // Multiplying by 1.0f makes the division float; int division would give 0 for 1242 / 2208.
        return 1.0f * width / height;
    }

    /**
     * Same as the two-argument form with true, so the project is saved.
     */
    public void replaceAttachment(Attachment attachment) {
        replaceAttachment(attachment, true);
    }

    public void deleteAttachment(Attachment attachment, boolean isSave) {
        // Only text stickers are removed; a sound attachment stays set, and nothing is saved while
        // texts is still null.
        if (texts != null) {
            texts.remove(attachment);
            if (isSave) {
                ProjectFileManager.getInstance().saveProjectAsync(this);
            }
        }
    }

    public void replaceAttachment(Attachment attachment, boolean isSave) {
        // A sound attachment fills the single soundAttachment slot. Every other type is cast to
        // TextSticker and appended once, so passing a sticker that is already in the list only
        // triggers the save.
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            if (soundAttachment != attachment) {
                soundAttachment = (SoundAttachment) attachment;
            }
        } else {
            TextSticker textSticker = (TextSticker) attachment;
            if (texts == null) {
                texts = new ArrayList<>();
            }
            if (!texts.contains(attachment)) {
                texts.add(textSticker);
            }
        }
        if (isSave) {
            ProjectFileManager.getInstance().saveProjectAsync(this);
        }
    }
}
