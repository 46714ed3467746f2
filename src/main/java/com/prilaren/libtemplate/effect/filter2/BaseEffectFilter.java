package com.prilaren.libtemplate.effect.filter2;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.render.Player;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.concurrent.Semaphore;

/**
 * Base of the shader effects: reads its shaders from the (hidden) assets, builds the program on
 * the GL thread when the effect is handed its semaphore, and keeps the effect's time range and
 * output size. Without an override, getFrameAt passes the source through.
 */
public abstract class BaseEffectFilter implements Player {

    private static final String DEFAULT_DIR = "glsltp/effect/";

    private final String vertexShaderPath;
    private final String fragmentShaderPath;

    protected int programId;
    protected int width;
    protected int height;
    protected EffectBean effect;
    private long startTime;
    private long endTime;

    public BaseEffectFilter(String vertexShaderName, String fragmentShaderName) {
        this(vertexShaderName, fragmentShaderName, DEFAULT_DIR);
    }

    public BaseEffectFilter(String vertexShaderName, String fragmentShaderName, String dir) {
        // With the default dir, "blur" and "blur.glsl" both become glsltp/effect/blur.glsl. dir
        // must end with a separator.
        this.vertexShaderPath = dir + withExtension(vertexShaderName);
        this.fragmentShaderPath = dir + withExtension(fragmentShaderName);
    }

    private static String withExtension(String name) {
        return name.endsWith(".glsl") ? name : name + ".glsl";
    }

    protected abstract void initLocations();

    private void initProgram() {
        if (programId == 0) {
            programId = BufferUtil.createProgram(
                    EncryptShaderUtil.instance.getShaderStringFromAsset(vertexShaderPath),
                    EncryptShaderUtil.instance.getShaderStringFromAsset(fragmentShaderPath));
            // Runs right after the program is built, with programId already set.
            initLocations();
        }
    }

    /**
     * Drops the program; it is built again the next time the semaphore is handed in.
     */
    @Override
    public void prepare() {
        deleteProgram();
    }

    @Override
    public void setEffect(EffectBean effectBean) {
        // Stored even when null; the previous time range then stays in force.
        this.effect = effectBean;
        if (effectBean != null) {
            startTime = effectBean.getStartTime();
            endTime = effectBean.getEndTime();
        }
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getFrameAt(int srcTex, long presentationTimeUs) {
        return srcTex;
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        // The semaphore itself is not used. This call is the point where the program gets built,
        // so it has to happen on the GL thread.
        initProgram();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void release() {
        deleteProgram();
    }

    private void deleteProgram() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    /**
     * An end time not after the start time means the effect applies at all times.
     */
    protected boolean isInTimeRange(long timeUs) {
        // Example: with a range of 0 to 2,000,000 µs, both 0 and 2,000,000 count as inside.
        return endTime <= startTime || (timeUs >= startTime && timeUs <= endTime);
    }
}
