/*
 * Text sticker holding content, font, colours, spacing, alignment, padding and a text animation,
 * plus the boxes of the text and of its parent view. copy and copyValue produce a duplicate with
 * its own animation and boxes. saveText records the current on-screen geometry of an OKStickerView
 * into those two Constraints objects.
 */
package com.garviria.animatedstory.attachment.entity;

import android.view.ViewGroup;

import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.bean.element.Constraints;
import com.garviria.animatedstory.view.OKStickerView;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class TextSticker extends StickerAttachment {

    /**
     * Values for timeMode; the field defaults to 1, which equals AUTO_TIME.
     */
    public static final int AUTO_TIME = 1;
    public static final int MANUAL_TIME = 2;

    public Constraints parentConstraints;
    public String text;
    public String fontName;
    public String textColor;
    /**
     * Gson writes this as textBgColor and also accepts bgColor when reading.
     */
    @SerializedName(value = "textBgColor", alternate = "bgColor")
    public String textBgColor;
    public String textBgPic;
    public int bgType;
    public float fontSize;
    public float wordSpacing;
    public float lineSpacing;
    public String textAlignmentStr = "center";
    public int timeMode = 1;
    public boolean isWatermark;
    public boolean comesWithTemplate = true;
    public String keyPath;
    public boolean isFixation;
    public TextAnimationConfig textAnimation;



//     内间距
     public int leftPadding = 0;
     public int rightPadding = 0;
     public int topPadding = 0;
     public int bottomPadding = 0;

    /**
     * Returns text_custom_ followed by a random UUID, giving a fresh key on each call.
     */
    public static String randomKeyPath() {
        return "text_custom_" + UUID.randomUUID().toString();
    }

    public TextSticker() {
        super();
        this.stickerType = StickerType.STICKER_TEXT;
        fontName = "Arial";
        fontSize = 20;
        textColor = "#000000";
        textAlignmentStr = "center";
        textAnimation = new TextAnimationConfig();
    }

    @Override
    public StickerAttachment copy() {
        TextSticker textSticker = new TextSticker();
        textSticker.copyValue(this);
        return textSticker;
    }

    @Override
    public void copyValue(StickerAttachment stickerAttachment) {
        super.copyValue(stickerAttachment);
        // Throws ClassCastException if given a sticker that is not a TextSticker.
        TextSticker textSticker = (TextSticker) stickerAttachment;
        // Fields such as keyPath, bgType, isWatermark and the paddings are not copied and keep the
        // new instance's values.
        this.text = textSticker.text;
        this.fontName = textSticker.fontName;
        this.textColor = textSticker.textColor;
        this.textBgColor = textSticker.textBgColor;
        this.fontSize = textSticker.fontSize;
        this.wordSpacing = textSticker.wordSpacing;
        this.lineSpacing = textSticker.lineSpacing;
        this.textAlignmentStr = textSticker.textAlignmentStr;
        this.comesWithTemplate = textSticker.comesWithTemplate;
        this.timeMode = textSticker.timeMode;
        // The animation config is duplicated rather than shared, so editing one sticker's
        // animation leaves the other's alone.
        this.textAnimation = textSticker.textAnimation.copy();
        // Values go into this sticker's own Constraints objects, created on demand by the getters,
        // instead of sharing the source's.
        this.getParentConstraints().copyConstraints(textSticker.getParentConstraints());
        Constraints newConstraints = getConstraints();
        Constraints oldConstraints = textSticker.getConstraints();
        newConstraints.copyConstraints(oldConstraints);

        this.textAnimation = textSticker.textAnimation.copy();
    }

    public Constraints getParentConstraints() {
        if (parentConstraints == null) {
            parentConstraints = new Constraints();
        }
        return parentConstraints;
    }

    /**
     * A null view leaves the stored geometry unchanged. The parent is cast to ViewGroup, and its
     * position and size replace parentConstraints with a new object. The text box then takes the
     * view's x, y, size and rotation, where x and y include any translation as View.getX does.
     */
    public void saveText(OKStickerView okStickerView) {
        if (okStickerView == null) {
            return;
        }

        parentConstraints = new Constraints();
        parentConstraints.x = ((ViewGroup)okStickerView.getParent()).getX();
        parentConstraints.y = ((ViewGroup)okStickerView.getParent()).getY();
        parentConstraints.width = ((ViewGroup)okStickerView.getParent()).getWidth();
        parentConstraints.height = ((ViewGroup)okStickerView.getParent()).getHeight();

        Constraints textConstraints = getConstraints();
        textConstraints.x = okStickerView.getX();
        textConstraints.y = okStickerView.getY();
        textConstraints.width = okStickerView.getWidth();
        textConstraints.height = okStickerView.getHeight();
        textConstraints.rotation = okStickerView.getRotation();
    }
}
