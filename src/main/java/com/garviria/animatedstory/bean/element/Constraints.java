package com.garviria.animatedstory.bean.element;

/**
 * Position, size and rotation of an element in template units. A template may give the centre
 * (cx, cy) instead of x and y; ProjectFileManager converts it when reading.
 */
public class Constraints {
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float cx;
    public float cy;

    /**
     * cx and cy are not copied. Copy only after the centre has been converted to x and y.
     */
    public void copyConstraints(Constraints constraints) {
        x = constraints.x;
        y = constraints.y;
        width = constraints.width;
        height = constraints.height;
        rotation = constraints.rotation;
    }
}
