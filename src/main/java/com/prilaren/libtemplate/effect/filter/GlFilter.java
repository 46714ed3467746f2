/*
 * Wraps one shader program and a frame buffer backed by its own texture. Construction only records
 * paths and the input count. The program is compiled on the first initProgram or render, and the
 * frame buffer is created on the first render and rebuilt whenever the viewport size changes.
 * release deletes both, so the next render recreates them. Each render binds input i to texture
 * unit i, lets onDraw set extra uniforms, draws, and returns the texture it drew into.
 */
package com.prilaren.libtemplate.effect.filter;

import android.graphics.Rect;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.TextureManager;
import com.prilaren.libtemplate.util.FileUtils;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.concurrent.Semaphore;

/**
 * One node of an art-effect graph: a shader pass with up to inputCount input textures (fed by
 * the nodes before it, by the source frame, or by an asset), drawn into its own frame buffer at
 * the size of the shared viewport. Shaders are read from the hidden assets under
 * glsltp/effect/art/; with only a fragment shader given, a plain pass-through vertex shader is
 * used.
 */
public class GlFilter {

    private static final String SHADER_DIR = "glsltp/effect/art/";
    /**
     * Half-float pixel type from the OES_texture_half_float extension, used for the frame buffer
     * texture when halfFloat is set.
     */
    private static final int GL_HALF_FLOAT_OES = 0x8D61;

    private static final String DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    private final String vertexShaderPath;
    private final String fragmentShaderPath;
    private final int inputCount;
    /**
     * Package-private so ArtEffectFilter can write results straight into the slots; slot i is
     * sampled from texture unit i.
     */
    final int[] inputTextures;
    /**
     * A non-null path marks a slot refreshed from the TextureManager on every render.
     */
    private final String[] inputAssets;

    protected int programId;
    /**
     * Its own 1080x1080 Rect until setViewportWithHalfFloat replaces it with the DefaultFilter's
     * shared one.
     */
    protected Rect viewport = new Rect(0, 0, 1080, 1080);
    private boolean halfFloat;

    private int positionLoc;
    private int texCoordLoc;
    private int[] textureLocs;

    private int frameBufferId;
    private int textureId;
    private int fbWidth;
    private int fbHeight;

    public GlFilter(String fragmentShader) {
        this(1, fragmentShader);
    }

    public GlFilter(int inputCount, String fragmentShader) {
        this(inputCount, null, fragmentShader);
    }

    public GlFilter(int inputCount, @Nullable String vertexShader, String fragmentShader) {
        this.inputCount = inputCount;
        // A null vertex shader keeps the path null, which initProgram reads as "use
        // DEFAULT_VERTEX_SHADER".
        this.vertexShaderPath = vertexShader == null ? null : SHADER_DIR + vertexShader;
        this.fragmentShaderPath = SHADER_DIR + fragmentShader;
        this.inputTextures = new int[inputCount];
        this.inputAssets = new String[inputCount];
    }

    /**
     * Shares the viewport of the graph's DefaultFilter; halfFloat renders into a half-float
     * texture for passes that need more precision than 8 bits.
     */
    protected void setViewportWithHalfFloat(DefaultFilter filter, boolean halfFloat) {
        this.viewport = filter.viewport;
        this.halfFloat = halfFloat;
    }

    /**
     * Feeds input index from an image asset, loaded through the TextureManager.
     */
    public void setInputAsset(int index, String path, FileUtils.Source source, @Nullable Semaphore semaphore) {
        inputAssets[index] = path;
        TextureManager manager = TextureManager.getInstance();
        int id = manager.getTextureId(path);
        // -1 means the manager has no texture yet: loading starts and the slot is left unchanged,
        // so render fills it once the id becomes available.
        if (id == -1) {
            manager.loadTexture(path, source, semaphore);
        } else {
            inputTextures[index] = id;
        }
    }

    public void initLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocs = new int[inputCount];
        for (int i = 0; i < inputCount; i++) {
            // Uniform names follow the slot: 0 → inputImageTexture, 1 → inputImageTexture2, 2 →
            // inputImageTexture3.
            textureLocs[i] = GLES20.glGetUniformLocation(programId, "inputImageTexture" + (i == 0 ? "" : i + 1));
        }
    }

    /**
     * Sets this pass's own uniforms; the program is in use when it runs.
     */
    protected void onDraw() {
    }

    void initProgram() {
        // programId 0 means not compiled, so repeated calls do nothing until release resets it to
        // 0.
        if (programId == 0) {
            String vertex = vertexShaderPath == null ? DEFAULT_VERTEX_SHADER
                    : EncryptShaderUtil.instance.getShaderStringFromAsset(vertexShaderPath);
            String fragment = EncryptShaderUtil.instance.getShaderStringFromAsset(fragmentShaderPath);
            programId = BufferUtil.createProgram(vertex, fragment);
            initLocations();
        }
    }

    /**
     * Draws the pass with its current inputs and returns the texture holding the result.
     */
    int render() {
        // Compiling here lets render work even when loadResources was not called first.
        initProgram();
        int width = viewport.width();
        int height = viewport.height();
        bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Clears to transparent black so nothing from the previous frame remains in this pass's
        // texture.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        for (int i = 0; i < inputCount; i++) {
            // Re-querying each frame picks up an asset texture that was not yet loaded when
            // setInputAsset ran; until then the slot keeps its old value, 0 at first.
            if (inputAssets[i] != null) {
                int id = TextureManager.getInstance().getTextureId(inputAssets[i]);
                if (id != -1) {
                    inputTextures[i] = id;
                }
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextures[i]);
            GLES20.glUniform1i(textureLocs[i], i);
        }
        // Runs with the program in use and inputs bound, and before the draw, so subclass uniform
        // calls apply to this pass.
        onDraw();
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // Restores the default frame buffer so later drawing does not land in this pass's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textureId;
    }

    private void bindFrameBuffer(int width, int height) {
        // Rebuilds on first use or any size change. For example, a viewport going from 1080x1080
        // to 720x1280 deletes both objects and allocates new ones at 720x1280.
        if (frameBufferId == 0 || width != fbWidth || height != fbHeight) {
            releaseFrameBuffer();
            fbWidth = width;
            fbHeight = height;
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Null data allocates storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    halfFloat ? GL_HALF_FLOAT_OES : GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering without mipmaps and clamping to edge keep a non-power-of-two size
            // usable in OpenGL ES 2.0.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBufferId = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        }
    }

    private void releaseFrameBuffer() {
        int[] ids = new int[1];
        if (frameBufferId != 0) {
            ids[0] = frameBufferId;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            frameBufferId = 0;
        }
        if (textureId != 0) {
            ids[0] = textureId;
            GLES20.glDeleteTextures(1, ids, 0);
            textureId = 0;
        }
    }

    /**
     * Frees the program and the frame buffer; the filter stays usable because render recreates
     * both.
     */
    void release() {
        releaseFrameBuffer();
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
