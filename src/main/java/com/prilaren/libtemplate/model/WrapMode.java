/*
 * OpenGL texture wrap modes. getGLValue turns an ordinal index into its GL constant and falls back
 * to GL_CLAMP_TO_EDGE for any index outside 0 to 2.
 */
package com.prilaren.libtemplate.model;

import android.opengl.GLES20;

public enum WrapMode {
    CLAMP_TO_EDGE(GLES20.GL_CLAMP_TO_EDGE),
    REPEAT(GLES20.GL_REPEAT),
    MIRRORED_REPEAT(GLES20.GL_MIRRORED_REPEAT);

    private final int glValue;

    WrapMode(int glValue) {
        this.glValue = glValue;
    }

    public static int getGLValue(int index) {
        WrapMode[] values = WrapMode.values();
        return index >= 0 && index < values.length ? values[index].glValue : CLAMP_TO_EDGE.glValue;
    }
}
