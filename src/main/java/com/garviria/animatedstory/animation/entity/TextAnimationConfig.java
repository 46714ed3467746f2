/*
 * A plain field holder with a shallow copy.
 */
package com.garviria.animatedstory.animation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A text animation from the animation config, also stored on each TextSticker.
 */
public class TextAnimationConfig {
    public String animationId;
    public String animationClass;
    public List<AnimationProperty> animationGroup;
    public ParamDic paramDic;
    public int bgType;
    public String socialImage;
    public boolean isVip;
    public float showTime;
    public String showText;
    public String fontName;
    public String textColor;
    public AutoTime autoTime;

    /**
     * The copy gets its own animationGroup list, so adding or removing entries leaves the original
     * alone, but the AnimationProperty entries, paramDic and autoTime objects are shared: editing
     * one of them changes both configs.
     */
    public TextAnimationConfig copy() {
        TextAnimationConfig config = new TextAnimationConfig();
        config.animationId = animationId;
        config.animationClass = animationClass;
        config.animationGroup = animationGroup == null ? null : new ArrayList<>(animationGroup);
        config.paramDic = paramDic;
        config.bgType = bgType;
        config.socialImage = socialImage;
        config.isVip = isVip;
        config.showTime = showTime;
        config.showText = showText;
        config.fontName = fontName;
        config.textColor = textColor;
        config.autoTime = autoTime;
        return config;
    }
}
