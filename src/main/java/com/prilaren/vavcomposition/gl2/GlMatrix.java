/*
 * Holds a 4x4 column-major transform as used by android.opengl.Matrix, together with a direct
 * FloatBuffer copy that can be handed to GL uniform calls. Each transform method edits the array,
 * copies it into the buffer and rewinds the buffer to position 0, so getBuffer reflects the latest
 * state. Most transforms return this, so calls can be chained.
 */
package com.prilaren.vavcomposition.gl2;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class GlMatrix {
    private final float[] matrix = new float[16];
    /**
     * Scratch copy of the matrix used by multiplyMatrix, because Matrix.multiplyMM must not write
     * into one of its own input arrays.
     */
    private final float[] tempMatrix = new float[16];
    /**
     * Direct buffer in native byte order, so GLES calls can read the 16 floats without a copy.
     */
    private final FloatBuffer buffer;

    public GlMatrix(){
        Matrix.setIdentityM(matrix, 0);
        // 16 个 float, 每个 4 字节
        buffer = ByteBuffer.allocateDirect(64)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        syncBuffer();
    }

    /**
     * Writes the inverse of source into inverted and refreshes only inverted's buffer; source is
     * left unchanged.
     */
    public static void invertInto(GlMatrix source, GlMatrix inverted) {
        Matrix.invertM(inverted.matrix, 0, source.matrix, 0);
        inverted.buffer.put(inverted.matrix).position(0);
    }

    /**
     * Returns the live array, not a copy; edits made through it reach getBuffer only after
     * syncBuffer is called.
     */
    public float[] getMatrix() {
        return matrix;
    }

    /**
     * Post-multiplies by scale(-1, 1, 1), which mirrors x in the matrix's local space.
     */
    public void flipHorizontal() {
        Matrix.scaleM(matrix, 0, -1f, 1f, 1f);
        buffer.put(matrix).position(0);
    }

    public final FloatBuffer getBuffer() {
        return buffer;
    }

    public GlMatrix multiplyBy(GlMatrix other) {
        return multiplyMatrix(other.matrix);
    }

    /**
     * Computes right × this, so right is applied after the existing transform. Example: with this
     * = translate(1,0,0) and right = scale 2, the origin maps to (1,0,0) and then to (2,0,0).
     */
    public GlMatrix multiplyMatrix(float[] right) {
        System.arraycopy(this.matrix, 0, this.tempMatrix, 0, 16);
        Matrix.multiplyMM(this.matrix, 0, right, 0, this.tempMatrix, 0);
        buffer.put(this.matrix).position(0);
        return this;
    }

    /**
     * The translate-scale-translate sequence keeps the pivot fixed. Example: with scale 2 about
     * px=1, x=1 stays at 1 while x=0 maps to -1.
     */
    public GlMatrix scaleAroundPoint(float scaleX, float scaleY, float scaleZ, float px, float py, float pz) {
        // matrix * translatePoint
        Matrix.translateM(matrix, 0, px, py, pz);
        // matrix * translatePoint * scale
        Matrix.scaleM(matrix, 0, scaleX, scaleY, scaleZ);
        // matrix * translatePoint * scale * translateOrigin = matrix
        Matrix.translateM(matrix, 0, -px, -py, -pz);
        buffer.put(matrix).position(0);
        return this;
    }

    public GlMatrix translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
        buffer.put(matrix).position(0);
        return this;
    }

    public GlMatrix reset() {
        Matrix.setIdentityM(matrix, 0);
        buffer.put(matrix).position(0);
        return this;
    }

    /**
     * Rotates by angle degrees about an axis through the pivot, using the same
     * translate-rotate-translate pattern as the Y and Z variants.
     */
    public GlMatrix rotateAroundX(float py, float pz, float angle) {
        Matrix.translateM(matrix, 0, 0, py, pz);
        Matrix.rotateM(matrix, 0, angle, 1f, 0, 0);
        Matrix.translateM(matrix, 0, 0, -py, -pz);
        syncBuffer();
        return this;
    }

    public GlMatrix rotateAroundY(float px, float pz, float angle) {
        Matrix.translateM(matrix, 0, px, 0, pz);
        Matrix.rotateM(matrix, 0, angle, 0, 1f, 0);
        Matrix.translateM(matrix, 0, -px, 0, -pz);
        syncBuffer();
        return this;
    }

    public GlMatrix rotateAroundZ(float px, float py, float angle) {
        Matrix.translateM(matrix, 0, px, py, 0);
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1f);
        Matrix.translateM(matrix, 0, -px, -py, 0);
        buffer.put(matrix).position(0);
        return this;
    }

    /**
     * Copies the array into the buffer; call this after editing the array returned by getMatrix.
     */
    public void syncBuffer() {
        buffer.put(matrix).position(0);
    }

    /**
     * A null argument leaves the matrix and buffer untouched; otherwise the surface texture's
     * current transform replaces the whole matrix, discarding earlier edits.
     */
    public void setFromSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.getTransformMatrix(this.matrix);
        buffer.put(this.matrix).position(0);
    }

    public void flipVertical() {
        Matrix.scaleM(matrix, 0, 1f, -1f, 1f);
        buffer.put(matrix).position(0);
    }

    @Override
    public String toString() {
        return "GLMatrix{" +
                "mat=" + Arrays.toString(matrix) +
                '}';
    }
}
