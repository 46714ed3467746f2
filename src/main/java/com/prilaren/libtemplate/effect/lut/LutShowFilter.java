/*
 * Applies a lookup-table colour texture to a source frame, renders the result into a frame buffer
 * this class owns, and returns that buffer's texture. setEffect turns the effect's first string
 * parameter into a resource path. setSemaphore then asks TextureManager for that texture, starts a
 * load with the semaphore if it is not there yet, and creates the frame buffer. getFrameAt retries
 * the lookup and passes the source through until the table texture exists. A lutTextureId of -1
 * means "not resolved yet"; prepare, setEffect and release reset it to that value.
 */
package com.prilaren.libtemplate.effect.lut;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.effect.filter2.BaseEffectFilter;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;
import com.prilaren.libtemplate.texture.TextureManager;
import com.prilaren.libtemplate.util.FileUtils;
import com.prilaren.libtemplate.util.StoragePaths;

import java.util.concurrent.Semaphore;

public class LutShowFilter extends BaseEffectFilter {

    protected static final String TAG = "ShowFilter";

    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int vertexMatrixLocation;
    private int textureLocation;
    private int lutTextureLocation;
    private int intensityLocation;

    private FrameBuffer frameBuffer;

    /**
     * While this is negative, getFrameAt asks TextureManager again on each frame.
     */
    private int lutTextureId = -1;
    private String lutPath;

    /**
     * RGBA components in the range 0 to 1, set to opaque white by the constructor. drawWithOptions
     * clears with this colour unless asked for the light grey background.
     */
    private final float[] clearColor = new float[4];

    public LutShowFilter() {
        super(
                "lut/show_vs.glsl",
                "lut/show_fs.glsl"
        );
        setClearColor(1f, 1f, 1f, 1f);
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // The frame buffer is dropped here. setSemaphore must run again to recreate it before
        // getFrameAt, which binds it without a null check.
        releaseFrameBuffer();
        lutTextureId = -1;
    }

    @Override
    public void setEffect(EffectBean effect) {
        super.setEffect(effect);
        if (effect == null) {
            return;
        }
        String[] stringParams = effect.getStringParams();
        if (null == stringParams || stringParams.length <= 0) {
            // With no string parameters, lutPath stays null, so setSemaphore neither loads a
            // texture nor creates the frame buffer.
            lutPath = null;
        } else {
            lutPath = StoragePaths.getZipResourcePath(stringParams[0]);
        }
        // Forces the next lookup to use the new path instead of keeping the texture id resolved
        // for the previous effect.
        lutTextureId = -1;
    }

    @Override
    public int getFrameAt(int srcTextureId, long relativeFrameUs) {
        if (!isInTimeRange(relativeFrameUs)) { // 超出范围不渲染
            return srcTextureId;
        }
        // The load started in setSemaphore may still be running. Until the manager returns a valid
        // id, the frame passes through unchanged and the lookup is tried again on the next call.
        if (lutTextureId < 0) {
            lutTextureId = TextureManager.getInstance().getTextureId(lutPath);
            if (lutTextureId < 0) {
                return srcTextureId;
            }
        }

        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        // Null matrices become identity, intensity 1 applies the table at full strength, and the
        // clear fills the buffer with clearColor first.
        draw(null, null, srcTextureId, lutTextureId, 1.0f, true);
        frameBuffer.unbind();

        return frameBuffer.getTextureId();
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        super.setSemaphore(semaphore);
        if (lutPath != null) {
            TextureManager instance = TextureManager.getInstance();
            lutTextureId = instance.getTextureId(lutPath);
            // A load is started only when the manager has no id yet. The semaphore is handed to
            // the manager along with the path.
            if (lutTextureId == -1) {
                instance.loadTexture(lutPath, FileUtils.Source.SDCARD, semaphore);
            }
            // The frame buffer is created once and reused until prepare or release drops it.
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer();
            }
        }
    }


    @Override
    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "texMatrix");
        vertexMatrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        lutTextureLocation = GLES20.glGetUniformLocation(programId, "lutTexture");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }

    /**
     * Same as drawWithOptions, but the clear, when requested, always uses clearColor.
     */
    public void draw(float[] texMatrix, float[] vertexMatrix, int textureId, int lutTextureId, float intensity, boolean clear) {
        drawWithOptions(texMatrix, vertexMatrix, textureId, lutTextureId, intensity, clear, false);
    }

    /**
     * @param useLightBg 清屏时使用浅灰色而不是 clearColor
     */
    public void drawWithOptions(float[] texMatrix, float[] vertexMatrix, int textureId, int lutTextureId, float intensity, boolean clear, boolean useLightBg) {
        if (texMatrix == null) {
            texMatrix = BufferUtil.IDENTITY_MATRIX;
        }
        if (vertexMatrix == null) {
            vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        }
        GLES20.glUseProgram(programId);

        if (clear) {
            if (!useLightBg) {
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            } else {
                GLES20.glClearColor(0.952f, 0.952f, 0.952f, 1f);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureId);
        GLES20.glUniform1i(lutTextureLocation, 1);
        // A table id of 0 or below is treated as no table, and intensity is sent as 0 whatever
        // value was passed.
        if (lutTextureId > 0) {
            GLES20.glUniform1f(intensityLocation, intensity);
        } else {
            GLES20.glUniform1f(intensityLocation, 0f);
        }

        // Both matrices are 4x4 and uploaded without transposing. The defaults above make them
        // identity when the caller passes null.
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public float[] getClearColor() {
        // Returns a copy, so changing the returned array does not change the stored colour.
        float[] color = new float[4];
        color[0] = clearColor[0];
        color[1] = clearColor[1];
        color[2] = clearColor[2];
        color[3] = clearColor[3];
        return color;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void setClearColorRgb(int rgb) {
        setClearColorRgba(rgb, 1f);
    }

    public void setClearColorRgba(int rgb, float a) {
        // Takes red, green and blue from bits 16–23, 8–15 and 0–7 and ignores the top byte. For
        // example, 0x3366CC gives 51/255 = 0.2, 102/255 = 0.4 and 204/255 = 0.8.
        clearColor[0] = ((rgb & 0x00ff0000) >> 16) / (float) 0xff;
        clearColor[1] = ((rgb & 0x0000ff00) >> 8) / (float) 0xff;
        clearColor[2] = (rgb & 0x000000ff) / (float) 0xff;
        clearColor[3] = a;
    }


    @Override
    public void release() {
        super.release();
        releaseFrameBuffer();
        lutTextureId = -1;
    }

    @Override
    public int getState() {
        // Reports a fixed state of 1, whether or not the table texture has loaded.
        return 1;
    }
}
