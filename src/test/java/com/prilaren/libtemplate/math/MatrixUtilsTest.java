package com.prilaren.libtemplate.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import org.junit.Test;

public class MatrixUtilsTest {

    @Test
    public void singleAxisRotationsMatchAndroidMatrix() {
        float[] ours = new float[16];
        float[] android = new float[16];
        // setRotate takes degrees about x, y and z in that order, so one non-zero angle must match
        // Android's rotation about that axis.
        MatrixUtils.setRotate(ours, 0, 0f, 0f, 30f);
        Matrix.setRotateM(android, 0, 30f, 0f, 0f, 1f);
        assertArrayEquals(android, ours, 1e-5f);

        MatrixUtils.setRotate(ours, 0, 45f, 0f, 0f);
        Matrix.setRotateM(android, 0, 45f, 1f, 0f, 0f);
        assertArrayEquals(android, ours, 1e-5f);
    }

    /**
     * With tan(fov / 2) = height / (2 * distance), as Projection passes it, a point at the top of
     * the viewport on the plane at the eye distance lands on the top edge of clip space.
     */
    @Test
    public void frustumMapsTheEyeDistancePlaneToTheViewport() {
        float width = 1080f, height = 1920f, distance = 1600f;
        float[] projection = new float[16];
        // Here tan(fov / 2) = 1920 / 3200 = 0.6 and the aspect is 0.5625. The point (540, 960,
        // -1600) gives x = 540 / (1600 * 0.6 * 0.5625) = 1 and y = 960 / (1600 * 0.6) = 1.
        MatrixUtils.setFrustum(projection, 0, height / (2f * distance), width / height, 1f, 5000f);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, projection, 0, new float[]{width / 2f, height / 2f, -distance, 1f}, 0);
        assertEquals(1f, clip[0] / clip[3], 1e-4f);
        assertEquals(1f, clip[1] / clip[3], 1e-4f);
    }
}
