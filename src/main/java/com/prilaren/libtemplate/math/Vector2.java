/*
 * Holds an immutable pair of floats; the no-argument constructor leaves both at 0, and no setters
 * exist.
 */
package com.prilaren.libtemplate.math;

/**
 * Two-component vector, used for texture coordinates.
 */
public class Vector2 {
    private float x;
    private float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
