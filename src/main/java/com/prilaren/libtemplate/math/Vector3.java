/*
 * Mutable three-component float vector. getValues returns the backing array itself, so callers
 * that normalize or edit that array in place change the vector.
 */
package com.prilaren.libtemplate.math;

import java.util.Arrays;

/**
 * 可变三维向量
 */
public class Vector3 {
    private final float[] values;

    public Vector3() {
        values = new float[3];
    }

    public Vector3(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public Vector3(float[] vec) {
        // Copies the first three entries, so later changes to vec do not affect this vector. Any
        // extra entries are ignored.
        values = new float[]{vec[0], vec[1], vec[2]};
    }

    public void addScaled(float[] vec, float scale) {
        values[0] += vec[0] * scale;
        values[1] += vec[1] * scale;
        values[2] += vec[2] * scale;
    }

    public float[] getValues() {
        return values;
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    public void set(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    /**
     * Reads only indices 0 to 2, so 4-component homogeneous arrays can be passed. Shorter arrays
     * throw ArrayIndexOutOfBoundsException.
     */
    public void set(float[] vec) {
        values[0] = vec[0];
        values[1] = vec[1];
        values[2] = vec[2];
    }

    public void setX(float x) {
        values[0] = x;
    }

    public void setY(float y) {
        values[1] = y;
    }

    public void setZ(float z) {
        values[2] = z;
    }

    @Override
    public String toString() {
        return "Vector3{" +
                "vec3=" + Arrays.toString(values) +
                '}';
    }
}
