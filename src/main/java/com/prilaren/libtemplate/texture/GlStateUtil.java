package com.prilaren.libtemplate.texture;

import android.opengl.GLES20;

/**
 * Switches the depth test of the current GL context.
 */
public class GlStateUtil {

    public static void enableDepthTest() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    }

    public static void disableDepthTest() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
}
