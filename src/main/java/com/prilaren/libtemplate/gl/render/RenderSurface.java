/*
 * Base for classes that own one lazily compiled shader program. Subclasses pass the shader
 * sources, call initProgram before drawing, and implement bindLocations to cache their locations
 * once the program exists.
 */
package com.prilaren.libtemplate.gl.render;

import android.opengl.GLES20;

import com.prilaren.libtemplate.texture.BufferUtil;

public abstract class RenderSurface {

    /**
     * Passes position and texture coordinates through unchanged; the one-argument constructor uses
     * it.
     */
    private static final String DEFAULT_VERTEX_SHADER = "" +
        "attribute vec2 position;\n" +
        "attribute vec2 inputTextureCoordinate;\n" +
        "\n" +
        "varying vec2 textureCoordinate;\n" +
        "\n" +
        "void main() {\n" +
        "    gl_Position = vec4(position, 0.0, 1.0);\n" +
        "    textureCoordinate = inputTextureCoordinate;\n" +
        "}";

    private final String vertexShader;
    private final String fragmentShader;

    protected int programId = 0;

    public RenderSurface(String fragmentShader) {
        this.vertexShader = DEFAULT_VERTEX_SHADER;
        this.fragmentShader = fragmentShader;
    }

    public RenderSurface(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    protected void initProgram() {
        if (programId == 0) {
            programId = BufferUtil.createProgram(vertexShader, fragmentShader);
            // This runs only right after the program is created, so the cached locations always
            // match the current programId.
            bindLocations();
        }
    }

    protected abstract void bindLocations();

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            // The reset to 0 lets the next initProgram build the program and bind the locations
            // again.
            programId = 0;
        }
    }

}
