/*
 * The two kinds of attachment: a sound or a sticker.
 */
package com.garviria.animatedstory.attachment.entity;

public enum AttachmentType {
    ATTACHMENT_SOUND, ATTACHMENT_STICKER
}
