package com.garviria.animatedstory.bean;

/**
 * A filter category and the index of its first filter in the whole filter list.
 */
public class FilterGroup {
    public String group;
    /**
     * A position in the whole filter list, not within the category.
     */
    public int firstPos;
}
