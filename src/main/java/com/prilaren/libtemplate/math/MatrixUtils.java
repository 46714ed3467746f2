package com.prilaren.libtemplate.math;

import android.opengl.Matrix;

/**
 * Column-major 4x4 matrix helpers on top of android.opengl.Matrix; angles are in degrees.
 */
public class MatrixUtils {

    /**
     * Sets m to the rotation about x, then y, then z (R = Rz * Ry * Rx).
     */
    public static void setRotate(float[] m, int offset, float x, float y, float z) {
        double rx = Math.toRadians(x);
        double ry = Math.toRadians(y);
        double rz = Math.toRadians(z);
        float cx = (float) Math.cos(rx), sx = (float) Math.sin(rx);
        float cy = (float) Math.cos(ry), sy = (float) Math.sin(ry);
        float cz = (float) Math.cos(rz), sz = (float) Math.sin(rz);

        // The columns of Rz * Ry * Rx; the first column is the rotated x axis.
        m[offset] = cz * cy;
        m[offset + 1] = sz * cy;
        m[offset + 2] = -sy;
        m[offset + 3] = 0f;

        m[offset + 4] = cz * sy * sx - sz * cx;
        m[offset + 5] = sz * sy * sx + cz * cx;
        m[offset + 6] = cy * sx;
        m[offset + 7] = 0f;

        m[offset + 8] = cz * sy * cx + sz * sx;
        m[offset + 9] = sz * sy * cx - cz * sx;
        m[offset + 10] = cy * cx;
        m[offset + 11] = 0f;

        m[offset + 12] = 0f;
        m[offset + 13] = 0f;
        m[offset + 14] = 0f;
        m[offset + 15] = 1f;
    }

    /**
     * Writes only the translation column, keeping the rest of m.
     */
    public static void setTranslate(float[] m, int offset, float x, float y, float z) {
        // Does not reset rotation or scale, so call it after setRotate.
        m[offset + 12] = x;
        m[offset + 13] = y;
        m[offset + 14] = z;
    }

    /**
     * Post-multiplies m in place by a translation.
     */
    public static void translate(float[] m, int offset, float x, float y, float z) {
        Matrix.translateM(m, offset, x, y, z);
    }

    /**
     * Perspective projection from tan(fovY / 2), the aspect ratio width / height and the clip
     * planes.
     */
    public static void setFrustum(float[] m, int offset, float tanHalfFovY, float aspect, float near, float far) {
        float f = 1f / tanHalfFovY;
        // near must differ from far; near < far makes this negative.
        float rangeInv = 1f / (near - far);
        for (int i = 0; i < 16; i++) {
            m[offset + i] = 0f;
        }
        // Example: tanHalfFovY = 1 (a 90° field of view) and aspect 16 / 9 give m[0] = 0.5625 and
        // m[5] = 1.
        m[offset] = f / aspect;
        m[offset + 5] = f;
        m[offset + 10] = (far + near) * rangeInv;
        // Sets w = -z, so the camera looks down -z.
        m[offset + 11] = -1f;
        m[offset + 14] = 2f * far * near * rangeInv;
    }

    public static void setLookAt(float[] m, int offset, float eyeX, float eyeY, float eyeZ,
                                 float centerX, float centerY, float centerZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(m, offset, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }
}
