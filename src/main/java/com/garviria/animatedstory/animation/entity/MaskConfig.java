package com.garviria.animatedstory.animation.entity;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The rectangles that a mask animation reveals.
 */
public class MaskConfig {
    /**
     * Never null on a new instance; a mask may hold no rectangles.
     */
    public List<RectF> rectFS = new ArrayList<>();
}
