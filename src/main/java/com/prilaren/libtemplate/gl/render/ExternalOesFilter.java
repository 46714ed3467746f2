/*
 * Draws a GL_TEXTURE_EXTERNAL_OES texture as a full quad, either to the current target or into a
 * FrameBuffer whose texture id is returned. The program is compiled on the first draw. Each draw
 * clears the target to the configured color, then samples the texture through a texture matrix and
 * places the quad with a vertex matrix. The render methods wrap one draw in a framebuffer bind, a
 * viewport change and an unbind.
 */
package com.prilaren.libtemplate.gl.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.nio.FloatBuffer;

public class ExternalOesFilter {
    private static final String TAG = "FormatFilterFilter";

    /**
     * Positions and texture coordinates each pass through a 4x4 matrix, so callers can transform
     * the image without changing the shared quad buffers.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec2 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * vec4(position, 0.0, 1.0);\n" +
            "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "}";

    /**
     * The extension directive and samplerExternalOES are needed to sample external textures, which
     * a plain sampler2D cannot read.
     */
    private static final String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private int positionLoc;
    private int texCoordLoc;
    private int uTextureMatrixLoc;
    private int uVertexMatrixLoc;
    private int inputTextureLoc;

    private FloatBuffer vertexBuffer = BufferUtil.VERTEX_BUFFER;
    private FloatBuffer texCoordBuffer = BufferUtil.TEX_COORD_BUFFER;

    /**
     * -1 marks that no program exists; initProgram and release check it.
     */
    private int programId = -1;
    /**
     * The clear color as RGB in the range 0 to 1, white until setColor changes it.
     */
    private float[] color = new float[]
            {1.0f, 1.0f, 1.0f};

    private void drawFrame(float[] texMatrix, float[] vertexMatrix, int texId) {
        initProgram();

        GLES20.glUseProgram(programId);
        GLES20.glClearColor(color[0], color[1], color[2], 1.0f);
        // The clear fills the whole bound target, so any area the quad does not cover keeps this
        // color.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The texture goes on unit 0 and the sampler uniform receives 0, the unit index.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glUniform1i(inputTextureLoc, 0);

        GLES20.glUniformMatrix4fv(uTextureMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(uVertexMatrixLoc, 1, false, vertexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // The stride of 8 bytes is two floats per vertex, and the four vertices form a quad as a
        // triangle strip.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private void initProgram() {
        if (programId == -1) {
            programId = BufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            positionLoc = GLES20.glGetAttribLocation(programId, "position");
            texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
            uTextureMatrixLoc = GLES20.glGetUniformLocation(programId, "uTextureMatrix");
            uVertexMatrixLoc = GLES20.glGetUniformLocation(programId, "uVertexMatrix");
            inputTextureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        }
    }

    public void drawTexture(int texId) {
        float[] textureMatrix = BufferUtil.IDENTITY_MATRIX;
        // Drawing to the current target uses SCREEN_VERTEX_MATRIX, while the render methods below
        // use the identity matrix.
        float[] vertexMatrix = BufferUtil.SCREEN_VERTEX_MATRIX;
        drawFrame(textureMatrix, vertexMatrix, texId);
    }

    public void drawWithMatrices(float[] texMatrix, float[] vertexMatrix, int texId) {
        drawFrame(texMatrix, vertexMatrix, texId);
    }

    public int renderIdentity(FrameBuffer fb, int texId, int width, int height) {
        float[] textureMatrix = BufferUtil.IDENTITY_MATRIX;
        float[] vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        return renderToFrame(fb, textureMatrix, vertexMatrix, texId, width,
                height);
    }

    public int renderWithMatrix(FrameBuffer fb, float[] textureMatrix, int texId,
                                int width, int height) {
        float[] vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        return renderToFrame(fb, textureMatrix, vertexMatrix, texId, width, height);
    }

    public int renderToFrame(FrameBuffer fb, float[] textureMatrix,
                             float[] vertexMatrix, int texId, int width, int height) {
        // The order matters: bind the framebuffer at the requested size, match the viewport so the
        // quad fills it, draw, then unbind before returning its texture.
        fb.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        drawFrame(textureMatrix, vertexMatrix, texId);
        fb.unbind();
        return fb.getTextureId();
    }

    public void release() {
        if (programId == -1) {
            return;
        }
        GLES20.glDeleteProgram(programId);
        programId = -1;
    }

    // takes a packed 0xRRGGBB color used as the clear color
    public void setColor(int red) {
        // Each channel is masked, shifted and scaled, so 0x336699 gives 51/255 = 0.2, 102/255 =
        // 0.4 and 153/255 = 0.6. Any bits above the low 24 are dropped.
        color[0] = ((0xFF0000 & red) >> 16) / 255.0f;
        color[1] = ((0x00FF00 & red) >> 8) / 255.0f;
        color[2] = (red & 0x0000FF) / 255.0f;
    }
}
