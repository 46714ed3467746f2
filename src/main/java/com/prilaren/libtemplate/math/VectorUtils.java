package com.prilaren.libtemplate.math;

/**
 * Operations on three-component vectors held in float arrays.
 */
public class VectorUtils {

    /**
     * Scales vec in place to unit length; a zero vector is left as it is.
     */
    public static void normalize(float[] vec) {
        float len = (float) Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2]);
        if (len == 0f) {
            return;
        }
        vec[0] /= len;
        vec[1] /= len;
        vec[2] /= len;
    }

    /**
     * Right-handed: (1, 0, 0) × (0, 1, 0) = (0, 0, 1).
     */
    public static float[] cross(float[] a, float[] b) {
        return new float[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]};
    }
}
