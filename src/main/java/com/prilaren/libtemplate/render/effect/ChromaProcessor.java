/*
 * Keys out one colour from a texture into a frame buffer. process builds the program through the
 * inherited initProgram, binds the frame buffer at the stored size, uploads the key colour,
 * intensity and shadow, and draws the full-screen quad. setColor, setParams and setSize only store
 * values, which take effect on the next process call; the size starts at 1080 by 1080.
 */
package com.prilaren.libtemplate.render.effect;

import android.opengl.GLES20;

import com.prilaren.libtemplate.gl.render.RenderSurface;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

/**
 * Chroma key: renders a texture into a frame buffer with the pixels near the key colour made
 * transparent. intensity widens the keyed range; shadow keeps some of the darkening of keyed
 * pixels that are darker than the key.
 */
public class ChromaProcessor extends RenderSurface {

    /**
     * Distance is taken between CbCr pairs, and the output is premultiplied, with rgb scaled by
     * alpha. Example: intensity 0 gives edge 0.05, so alpha rises from 0 at distance 0.025 to 1 at
     * 0.05; intensity 1 gives edge 0.5 and a ramp from 0.25 to 0.5. With a green key (luma 0.587),
     * a keyed pixel of luma 0.287 and shadow 2 gives dark 0.6, so it keeps alpha 0.6 as a darkened
     * patch; pixels brighter than the key get dark 0.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec3 keyColor;\n" +
            "uniform float intensity;\n" +
            "uniform float shadow;\n" +
            "vec2 toCbCr(vec3 c) {\n" +
            "    return vec2(-0.169 * c.r - 0.331 * c.g + 0.5 * c.b, 0.5 * c.r - 0.419 * c.g - 0.081 * c.b);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float dist = distance(toCbCr(color.rgb), toCbCr(keyColor));\n" +
            "    float edge = 0.05 + 0.45 * intensity;\n" +
            "    float alpha = smoothstep(edge * 0.5, edge, dist);\n" +
            "    float keyLum = dot(keyColor, vec3(0.299, 0.587, 0.114));\n" +
            "    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float dark = clamp((keyLum - lum) * shadow, 0.0, 1.0);\n" +
            "    alpha = max(alpha, dark * (1.0 - alpha));\n" +
            "    gl_FragColor = vec4(color.rgb * alpha, color.a * alpha);\n" +
            "}";

    private int positionLoc;
    private int texCoordLoc;
    private int inputTextureLoc;
    private int keyColorLoc;
    private int intensityLoc;
    private int shadowLoc;

    /**
     * Pure green until setColor replaces it; setColor copies into this array, so the caller's
     * array is not kept.
     */
    private final float[] keyColor = new float[]{0f, 1f, 0f};
    private float intensity;
    private float shadow;
    /**
     * Size of the frame buffer and viewport used by process, until setSize changes it.
     */
    private int width = 1080;
    private int height = 1080;

    public ChromaProcessor() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void bindLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inputTextureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        keyColorLoc = GLES20.glGetUniformLocation(programId, "keyColor");
        intensityLoc = GLES20.glGetUniformLocation(programId, "intensity");
        shadowLoc = GLES20.glGetUniformLocation(programId, "shadow");
    }

    /**
     * RGB in 0..1; a null or short array keeps the previous colour.
     */
    public void setColor(float[] color) {
        if (color != null && color.length >= 3) {
            System.arraycopy(color, 0, keyColor, 0, 3);
        }
    }

    public void setParams(float intensity, float shadow) {
        this.intensity = intensity;
        this.shadow = shadow;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws texId keyed into frameBuffer, whose texture then holds the result.
     */
    public void process(int texId, FrameBuffer frameBuffer) {
        // Must come first, since programId and the locations are valid only after it.
        initProgram();
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(inputTextureLoc, 0);
        // Uploaded on every call, so changes from setColor and setParams show on the next frame.
        GLES20.glUniform3fv(keyColorLoc, 1, keyColor, 0);
        GLES20.glUniform1f(intensityLoc, intensity);
        GLES20.glUniform1f(shadowLoc, shadow);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Stride Float.BYTES * 2 is 8 bytes, the two packed floats per vertex of the shared quad
        // buffers.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        frameBuffer.unbind();
    }
}
