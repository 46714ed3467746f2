/*
 * Renders one texture as a full-viewport quad. On the first draw, the fixed vertex shader here is
 * linked with the caller's fragment shader and onInit caches the locations. Each draw then binds
 * the texture, runs onPreDraw for extra uniforms, draws, and unbinds everything again. The program
 * id is the only GL object held; release deletes it, and a later draw builds it again.
 */
package com.prilaren.libtemplate.opengl.filter;

import android.opengl.GLES20;

import com.prilaren.libtemplate.texture.BufferUtil;

/**
 * Draws a texture (unit 0, sampler uTexture0) over the whole viewport with a given fragment
 * shader. The program is built on the first draw; subclasses look up their uniforms in onInit
 * and set them in onPreDraw.
 */
public class BaseFilter {

    /**
     * Positions go straight to clip space with no matrix, so the quad in VERTEX_BUFFER covers the
     * viewport; fragment shaders must read the varying uTexCoord.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 uTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    uTexCoord = aTexCoord.xy;\n" +
            "}";

    private final String fragmentShader;
    protected int programId;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int surfaceWidth;
    private int surfaceHeight;

    public BaseFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * An override must call super.onInit(), since draw uses these three locations.
     */
    protected void onInit() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "uTexture0");
    }

    protected void onPreDraw() {
    }

    /**
     * The viewport the filter draws into; 0 keeps the current viewport.
     */
    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void draw(int textureId) {
        // Building here keeps the constructor free of GL calls; draw must run on a thread with a
        // current GL context.
        if (programId == 0) {
            programId = BufferUtil.createProgram(VERTEX_SHADER, fragmentShader);
            onInit();
        }
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        }
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        // Runs after glUseProgram and the texture bind, so uniforms a subclass sets here go to
        // this program.
        onPreDraw();
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
