/*
 * Holds a perspective matrix built from the viewport size, near and far planes and an eye
 * distance. Setters mark it dirty only when a value changes, and updateMatrix rebuilds it at most
 * once per change. Callers must call updateMatrix after changing settings and before reading
 * getMatrix.
 */
package com.prilaren.libtemplate.camera;

import com.prilaren.libtemplate.math.MatrixUtils;

// Projection Matrix delegate
public final class Projection {
    private static final float DEFAULT_FAR = 5000f;
    private static final float DEFAULT_NEAR = 1f;
    public static final float DEFAULT_EYE_DISTANCE = 1600f;

    private int width;
    private int height;
    private float near;
    private float far;
    private float eyeDistance;
    private final float[] matrix;
    private boolean dirty;

    public Projection() {
        this(1, 1);
    }

    public Projection(int width, int height) {
        this.width = width;
        this.height = height;

        near = DEFAULT_NEAR;
        far = DEFAULT_FAR;
        eyeDistance = DEFAULT_EYE_DISTANCE;

        matrix = new float[16];
        dirty = true;
        updateMatrix();
    }

    public void updateMatrix() {
        if (dirty) {
            // With height 1920 and eye distance 1600, the first value is 1920 / 3200 = 0.6, and
            // the aspect for width 1080 is 0.5625. A zero height or eye distance gives an infinite
            // or NaN value.
            MatrixUtils.setFrustum(matrix, 0, height / (2f * eyeDistance), width * 1f / height, near, far);
            dirty = false;
        }
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
        dirty = true;
    }

    public void setFar(float far) {
        if (this.far != far) {
            this.far = far;
            dirty = true;
        }
    }

    public void setNear(float near) {
        if (this.near != near) {
            this.near = near;
            dirty = true;
        }
    }

    public void setEyeDistance(float eyeDistance) {
        if (this.eyeDistance != eyeDistance) {
            this.eyeDistance = eyeDistance;
            dirty = true;
        }
    }
}
