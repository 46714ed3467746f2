/*
 * Four-component (x, y, z, w) counterpart of Points2D: a float array mirrored into a direct
 * native-order FloatBuffer that GLES20 reads as a vertex attribute and draws as a triangle strip.
 * The setters write into data, then copy it into buffer and rewind to 0 so glVertexAttribPointer
 * reads from the start. Code that changes data directly must do the same, as FullScreenQuad does.
 */
package com.prilaren.vavcomposition.gl.shape;

import android.opengl.GLES20;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.VertexAttribute;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Points4D extends VertexAttribute {

    private static final String TAG = "VPoints2D";
    private static final int COMPONENT_COUNT = 4;
    public final float[] data;
    public final FloatBuffer buffer;

    public Points4D(int pointCount) {
        super(pointCount);
        data = new float[pointCount * COMPONENT_COUNT];
        buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
    }

    public static void drawStrip(int count) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
    }

    @Override
    public void bindData(int aPos) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(aPos, COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, buffer);
    }

    public void draw(int aPos) {
        // -1 is GL's value for an absent attribute location, so nothing is drawn in that case.
        if (aPos == -1) {
            return;
        }
        // The attribute array is enabled only for this draw and disabled afterwards, so later
        // draws do not pick it up.
        enableAttrib(aPos);
        bindData(aPos);
        drawStrip(this.location);
        disableAttrib(aPos);
    }

    public void setAll(float x0, float y0, float z0, float w0
            ,float x1, float y1, float z1, float w1
            ,float x2, float y2, float z2, float w2
            ,float x3, float y3, float z3, float w3) {
        data[0] = x0;
        data[1] = y0;
        data[2] = z0;
        data[3] = w0;
        data[4] = x1;
        data[5] = y1;
        data[6] = z1;
        data[7] = w1;
        data[8] = x2;
        data[9] = y2;
        data[10] = z2;
        data[11] = w2;
        data[12] = x3;
        data[13] = y3;
        data[14] = z3;
        data[15] = w3;
        buffer.put(data).position(0);
    }

    public void updateData(float[] newData) {
        if (newData == null || newData.length != data.length) {
            return;
        }
        System.arraycopy(newData, 0, data, 0, data.length);
        buffer.put(data).position(0);
    }

    public void setNormalized(int size, int pixel, float[] sourceData) {
        if (sourceData == null || sourceData.length != data.length) {
            return;
        }
        // x goes through pixelToGl with size and y through pixelToGlInverse with pixel, while z
        // and w become 0 and 1. Only the first two components of each sourceData vertex are read.
        for (int i = 0; i < data.length; i += COMPONENT_COUNT) {
            data[i] = GlUtil.pixelToGl(sourceData[i], size);
        }
        for (int i = 1; i < data.length; i += COMPONENT_COUNT) {
            data[i] = GlUtil.pixelToGlInverse(sourceData[i], pixel);
        }
        for (int i = 2; i < data.length; i += COMPONENT_COUNT) {
            data[i] = 0;
        }
        for (int i = 3; i < data.length; i += COMPONENT_COUNT) {
            data[i] = 1;
        }
        buffer.put(data).position(0);
    }

    public void setFromIntsAt(int size, int pixel, int[] sourceData, int at) {
        if (sourceData == null || sourceData.length % COMPONENT_COUNT != 0) {
            return;
        }
        if (at < 0 || at >= getLocation()) {
            return;
        }
        // Writes sourceData as whole vertices starting at vertex at: at = 2 gives offset 8, and a
        // four-int sourceData fills data[8..11]. at*4 + sourceData.length must stay within
        // data.length, or the array write throws.
        int offset = at * COMPONENT_COUNT;
        for (int i = 0; i < sourceData.length; i += COMPONENT_COUNT) {
            data[offset + i] = GlUtil.pixelToGlInt(sourceData[i], size);
        }
        for (int i = 1; i < sourceData.length; i += COMPONENT_COUNT) {
            data[offset + i] = GlUtil.pixelToGlInverseInt(sourceData[i], pixel);
        }
        // Unlike x and y, z and w are reset to 0 and 1 for every vertex, not only the ones just
        // written.
        for (int i = 2; i < data.length; i += COMPONENT_COUNT) {
            data[i] = 0;
        }
        for (int i = 3; i < data.length; i += COMPONENT_COUNT) {
            data[i] = 1;
        }
        buffer.put(data).position(0);
    }
}
