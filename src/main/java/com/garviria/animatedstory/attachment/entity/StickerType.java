/*
 * Sticker kinds; text is the only one.
 */
package com.garviria.animatedstory.attachment.entity;

public enum StickerType {
    STICKER_TEXT
}
