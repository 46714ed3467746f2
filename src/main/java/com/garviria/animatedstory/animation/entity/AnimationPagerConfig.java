package com.garviria.animatedstory.animation.entity;

import com.garviria.animatedstory.bean.element.BaseElement;

import java.util.List;

/**
 * One page of a project: its start in seconds, the share of the added length it is shifted by,
 * and its elements.
 */
public class AnimationPagerConfig {
    public float start;
    /**
     * With sDelay 0.5 and 4 seconds added to the project, the page starts 2 seconds later.
     */
    public float sDelay;
    public List<BaseElement> elements;
}
