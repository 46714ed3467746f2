package com.garviria.animatedstory.bean.element;

/**
 * A decoration image of a page (airbnb_loader/&lt;name&gt;), optionally tinted and translucent.
 */
public class WidgetElement extends BaseElement {
    public String name;
    /**
     * tintColor is optional; without it, the image keeps its own colours.
     */
    public String tintColor;
    public float alpha;
}
