package com.garviria.animatedstory.bean.element;

/**
 * Position, size and rotation of an element in template units.
 */
public class Constraints {
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;

    public void copyConstraints(Constraints constraints) {
        x = constraints.x;
        y = constraints.y;
        width = constraints.width;
        height = constraints.height;
        rotation = constraints.rotation;
    }
}
