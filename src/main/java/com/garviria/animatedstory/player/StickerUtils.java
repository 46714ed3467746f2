package com.garviria.animatedstory.player;

import android.graphics.PointF;

import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.view.TextStickView;

/**
 * Layout of a text animation's background from its paramDic.bgConstraints: each length is a
 * share of the text view's size plus a constant times the scale, and centerX/centerY place the
 * background's centre the same way from the text view's top-left corner. The line height is
 * passed along by the callers and not used by these constraints.
 */
public class StickerUtils {

    /** The background's width and height. */
    public static PointF calcBgSize(float textWidth, float textHeight, float lineHeight, ParamDic paramDic, float scale) {
        ParamDic.BgConstraints c = paramDic.bgConstraints;
        return new PointF((int) (textWidth * c.width.percentage + c.width.constant * scale),
                (int) (textHeight * c.height.percentage + c.height.constant * scale));
    }

    public static PointF getBgSize(float textWidth, float textHeight, float lineHeight, ParamDic paramDic, float scale) {
        return calcBgSize(textWidth, textHeight, lineHeight, paramDic, scale);
    }

    public static PointF calculateBgSize(float textWidth, float textHeight, float lineHeight, ParamDic paramDic, float scale) {
        return calcBgSize(textWidth, textHeight, lineHeight, paramDic, scale);
    }

    /** The background's top-left corner, for a text view whose top-left corner is at (textX, textY). */
    public static PointF calcBgFramePosition(float textWidth, float textHeight, float textX, float textY,
                                             float bgWidth, float bgHeight, float lineHeight, ParamDic paramDic, float scale) {
        ParamDic.BgConstraints c = paramDic.bgConstraints;
        return new PointF(textX + c.centerX.percentage * textWidth + c.centerX.constant * scale - bgWidth / 2,
                textY + c.centerY.percentage * textHeight + c.centerY.constant * scale - bgHeight / 2);
    }

    public static PointF getBgLocation(float textWidth, float textHeight, float textX, float textY,
                                       float bgWidth, float bgHeight, float lineHeight, ParamDic paramDic, float scale) {
        return calcBgFramePosition(textWidth, textHeight, textX, textY, bgWidth, bgHeight, lineHeight, paramDic, scale);
    }

    public static PointF calculateBgLocation(float textWidth, float textHeight, float textX, float textY,
                                             float bgWidth, float bgHeight, float lineHeight, ParamDic paramDic, float scale) {
        return calcBgFramePosition(textWidth, textHeight, textX, textY, bgWidth, bgHeight, lineHeight, paramDic, scale);
    }

    /** As calcBgFramePosition, for a sticker at (stickerX, stickerY) whose text sits padding inside it. */
    public static PointF calcBgPosition(float textWidth, float textHeight, float padding, float stickerX, float stickerY,
                                        float bgWidth, float bgHeight, float lineHeight, ParamDic paramDic, float scale) {
        return calcBgFramePosition(textWidth, textHeight, stickerX + padding, stickerY + padding,
                bgWidth, bgHeight, lineHeight, paramDic, scale);
    }

    /** A background whose size does not follow the text: both lengths are constants only. */
    private static boolean isFixedBg(ParamDic paramDic) {
        return paramDic != null && paramDic.bgConstraints != null
                && paramDic.bgConstraints.width != null && paramDic.bgConstraints.height != null
                && paramDic.bgConstraints.width.percentage == 0 && paramDic.bgConstraints.height.percentage == 0;
    }

    /** Whether the text's animation has a fixed-size background, so the sticker keeps its size. */
    public static boolean isFixedSize(TextStickView view) {
        TextSticker sticker = view.getTextElement();
        return sticker != null && sticker.textAnimation != null && isFixedBg(sticker.textAnimation.paramDic);
    }

    /** A fixed-size background as wide as it is high. */
    public static boolean isSquareAnimation(TextAnimationConfig config) {
        return config != null && isFixedBg(config.paramDic)
                && config.paramDic.bgConstraints.width.constant == config.paramDic.bgConstraints.height.constant;
    }
}
