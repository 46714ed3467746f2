package com.garviria.animatedstory.animation.entity;

/**
 * One entry of a text animation's animationGroup, read from the animation config JSON.
 * fromValue, toValue and values hold numbers or strings, as the config gives them.
 */
public class AnimationProperty {
    public String animationType;
    /**
     * Start and end are ConstraintsUnits, so each is a share of the duration plus a constant.
     */
    public ConstraintsUnit startTime;
    public ConstraintsUnit endTime;
    public Object fromValue;
    public Object toValue;
    public Object[] values;
    public float[] times;
    public String timingFunction;
    public String[] timingFunctions;
    public float[] aeCurve;
    public float[][] aeCurves;
    public String optional;
}
