package com.garviria.animatedstory.animation.entity;

/**
 * One length or time of a config: percentage of the reference size (or duration) plus a constant.
 */
public class ConstraintsUnit {
    /**
     * Set percentage to 0 for a fixed value, or constant to 0 for a purely relative one.
     */
    public float constant;
    public float percentage;
}
