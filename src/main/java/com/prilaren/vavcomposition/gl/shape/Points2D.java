/*
 * Keeps x,y pairs in a float array mirrored into a FloatBuffer that GLES20 reads as a
 * two-component float vertex attribute. Every change to data reaches GL only after
 * buffer.put(data).position(0).
 */
package com.prilaren.vavcomposition.gl.shape;

import android.opengl.GLES20;

import com.prilaren.vavcomposition.gl2.VertexAttribute;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Points2D extends VertexAttribute {

    private static final String TAG = "VPoints2D";
    private static final int COMPONENT_COUNT = 2;
    public final float[] data;
    public final FloatBuffer buffer;

    public Points2D(int pointCount) {
        super(pointCount);
        data = new float[pointCount * COMPONENT_COUNT];
        // Four bytes per float; the buffer is direct and in native order because GL reads it as
        // client memory.
        buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
    }

    @Override
    public void bindData(int aPos) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(aPos, COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, buffer);
    }

    void drawAttrib(int aPos) {
        GLES20.glEnableVertexAttribArray(aPos);
        buffer.position(0);
        GLES20.glVertexAttribPointer(aPos, COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, location);
        GLES20.glDisableVertexAttribArray(aPos);
    }

    void updateData(float[] newData) {
        // Null or wrong-length input is ignored silently and the old points stay in place.
        if (newData == null || newData.length != data.length) {
            return;
        }
        System.arraycopy(newData, 0, data, 0, data.length);
        buffer.put(data).position(0);
    }
}
