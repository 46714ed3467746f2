/*
 * A category of animations: its name, type and animation ids.
 */
package com.garviria.animatedstory.animation.entity;

import java.util.List;

public class AnimationCategory {
    public String categoryName;
    public String type;
    public List<String> animationIdArray;
}
