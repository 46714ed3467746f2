package com.garviria.animatedstory.animation.entity;

/**
 * Start and end of an auto-timed text in seconds, and how much of the added project length each
 * one is shifted by.
 */
public class AutoTime {
    public float start;
    public float end;
    /**
     * The shifts are shares of the added length: 1 moves a time by all of it, and 0 leaves it in
     * place.
     */
    public float sDelay;
    public float eDelay;
}
