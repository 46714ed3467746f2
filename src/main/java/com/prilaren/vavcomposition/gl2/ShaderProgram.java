/*
 * Base GLES20 implementation of GlProgram that compiles its vertex and fragment sources into
 * programId, which stays 0 until linking succeeds. Uniform and attribute locations are cached by
 * name, and sampler locations are mapped to texture units. Each cache is cleared when the program
 * is found uninitialized or is destroyed, because locations belong to one program id. Every
 * uniform setter resolves the location first and does nothing when it is -1. The viewport is
 * stored by setViewport and issued by applyViewport, which runScoped wraps in a Bindable's begin
 * and end.
 */
package com.prilaren.vavcomposition.gl2;

import android.opengl.GLES20;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.prilaren.vavcomposition.scene.DebugFlags;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.layout.Viewport;

import java.nio.FloatBuffer;

public abstract class ShaderProgram implements GlProgram {
    private static final boolean DEBUG_ENABLED = false;
    protected final String className = getClass().getSimpleName();

    private String vertexSource;
    private String fragmentSource;

    /**
     * 0 before a successful compile and again after destroy.
     */
    private int programId = 0;
    /**
     * A cached -1 reads the same as an absent entry, so names the program lacks are looked up from
     * GL again on each call.
     */
    private final Bundle uniformCache = new Bundle();
    /**
     * Maps a sampler uniform location to the GL_TEXTUREn enum value, not to the unit index.
     */
    private final SparseIntArray textureUnits = new SparseIntArray();
    private final Bundle attribCache = new Bundle();
    protected final Viewport viewport = new Viewport();
    /**
     * Starts true, so applyViewport calls GlUtil.clearColor with debugTag until setDebugFlags
     * turns it off.
     */
    private boolean debugEnabled = true;
    private int debugTag = 0;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * Returns the unit already held by this sampler, or else the first of
     * GL_TEXTURE0..GL_TEXTURE15 not yet assigned, which relies on those enums being consecutive.
     * It returns -1 once 16 samplers hold units. Example: the first sampler gets GL_TEXTURE0, the
     * second gets GL_TEXTURE1, and asking again for the first returns GL_TEXTURE0.
     */
    private int allocateTextureUnit(int samplerLocation) {
        if (!isInitialized()) {
            textureUnits.clear();
            return -1;
        }

        int activeUnit = textureUnits.get(samplerLocation, -1);
        if (activeUnit == -1) {
            for (int i = GLES20.GL_TEXTURE0; i <= GLES20.GL_TEXTURE15; i++) {
                int index = textureUnits.indexOfValue(i);
                if (index < 0) {
                    textureUnits.put(samplerLocation, i);
                    return i;
                }
            }
            return -1;
        }
        return activeUnit;
    }

    /**
     * GLES 2.0 requires transpose to be false, so matrices are read column-major, matching
     * GlMatrix; the 3fv and 4fv matrix setters do the same.
     */
    @Override
    public void setUniformMatrix2fv(String name, int count, FloatBuffer value) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniformMatrix2fv(location, count, false, value);
    }

    @Override
    public void setDebugFlags(boolean enabled, int flags) {
        this.debugEnabled = enabled;
        this.debugTag = flags;
    }

    /**
     * Returns -1 and empties the cache while the program is not compiled, so locations from a
     * destroyed program are never reused.
     */
    public final int getAttribLocation(String pname) {
        if (!isInitialized()) {
            attribCache.clear();
            return -1;
        }

        int ret = attribCache.getInt(pname, -1);
        if (ret == -1) {
            ret = GLES20.glGetAttribLocation(programId, pname);
            attribCache.putInt(pname, ret);
        }
        return ret;
    }

    /**
     * Resolves a location once through glGetUniformLocation and caches it; an uninitialized
     * program clears the cache and returns -1.
     */
    public final int getUniformLocation(String pname) {
        if (!isInitialized()) {
            uniformCache.clear();
            return -1;
        }

        int ret = uniformCache.getInt(pname, -1);
        if (ret == -1) {
            ret = GLES20.glGetUniformLocation(programId, pname);
            uniformCache.putInt(pname, ret);
        }
        return ret;
    }

    /**
     * Compiles only when needed, so it can be called before every draw without triggering
     * compile's already-initialized exception.
     */
    public boolean ensureReady() {
        if (isInitialized()) {
            return true;
        }
        return compile();
    }

    @Override
    public boolean compile() {
        if (isInitialized()) {
            throw new IllegalStateException("program has initialized.");
        }

        programId = GlUtil.createProgram(vertexSource, fragmentSource);
        return programId != 0;
    }

    @Override
    public void setUniform4fvArray(String name, int count, float[] values, int offset) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform4fv(location, count, values, offset);
    }

    @Override
    public void setUniform3f(String name, float values_0, float values_1, float values_2) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform3f(location, values_0, values_1, values_2);
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        viewport.setBounds(x, y, width, height);
    }

    /**
     * Does nothing when the program is not compiled. In debug builds it throws if the program is
     * still current. The caches are cleared before deletion because their locations and units
     * belong to this id.
     */
    @Override
    public void destroy() {
        if (!isInitialized()) {
            return;
        }

        if (DebugFlags.DEBUG && isInUse()) {
            throw new IllegalStateException("program still in use");
        }

        uniformCache.clear();
        attribCache.clear();
        textureUnits.clear();

        GLES20.glDeleteProgram(programId);
        programId = 0;
        if (DebugFlags.DEBUG) {
            GlUtil.checkGlError("program destroyRes");
        }
    }

    @Override
    public void setUniform2i(String name, int values_0, int values_1) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform2i(location, values_0, values_1);
    }

    @Override
    public void setUniform1fv(String name, int count, FloatBuffer values) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform1fv(location, count, values);
    }

    /**
     * Queries GL for the current program, so an uncompiled program, with id 0, is never reported
     * as in use.
     */
    @Override
    public boolean isInUse() {
        int[] temp = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, temp, 0);
        return programId != 0 && programId == temp[0];
    }

    /**
     * Calls glUseProgram(0), which leaves no program current, whichever program was active.
     */
    @Override
    public void unuse() {
        GLES20.glUseProgram(0);
    }

    /**
     * Returns without binding when the sampler is not found or no unit is free. Otherwise it
     * activates the unit, binds the texture to its own target and sets the sampler uniform to the
     * unit index. Example: GL_TEXTURE2 minus GL_TEXTURE0 gives 2. The uniform write needs this
     * program to be current.
     */
    @Override
    public void bindTexture(String name, TextureBase texture) {
        int samplerLoc = this.getUniformLocation(name);
        String tag = "glBindTexture: ";

        if (samplerLoc == -1) {
            String message = tag + "texture loc not found." + name;
            return;
        }

        int activeUnit = allocateTextureUnit(samplerLoc);
        if (activeUnit == -1) {
            String message = tag + "texture unit not available." + name;
            return;
        }

        GLES20.glActiveTexture(activeUnit);
        GLES20.glBindTexture(texture.getTarget(), texture.id());
        GLES20.glUniform1i(samplerLoc, activeUnit - GLES20.GL_TEXTURE0);

        GlUtil.hasGlError(getClass().getSimpleName() + " glBindTexture ");
    }

    @Override
    public int id() {
        return programId;
    }

    /**
     * In debug builds it also checks that GL still recognizes the id through glIsProgram.
     */
    @Override
    public boolean isInitialized() {
        return programId != 0 && (!DebugFlags.DEBUG || GLES20.glIsProgram(programId));
    }

    @Override
    public void setUniform4f(String name, float values_0, float values_1, float values_2, float values_3) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform4f(location, values_0, values_1, values_2, values_3);
    }

    @Override
    public void setUniformMatrix3fv(String name, int count, FloatBuffer value) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniformMatrix3fv(location, count, false, value);
    }

    @Override
    public void setUniform2fv(String name, int count, FloatBuffer values) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform2fv(location, count, values);
    }

    @Override
    public void setUniform3fvArray(String name, int count, float[] values, int offset) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform3fv(location, count, values, offset);
    }

    @Override
    public void setUniform1f(String name, float value) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform1f(location, value);
    }

    /**
     * Issues the stored viewport bounds to glViewport.
     */
    @Override
    public void applyViewport() {
        if (this.debugEnabled) {
            GlUtil.clearColor(this.debugTag);
        }
        GLES20.glViewport(this.viewport.offsetX, this.viewport.offsetY, this.viewport.width, this.viewport.height);
    }

    @Override
    public void setUniformMatrix4fv(String name, int count, FloatBuffer value) {
        int location = getUniformLocation(name);
        if (location != -1) GLES20.glUniformMatrix4fv(location, count, false, value);
    }

    @Override
    public void setUniform3fvBuffer(String name, int count, FloatBuffer values) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform3fv(location, count, values);
    }

    @Override
    public String getFragmentSource() {
        return fragmentSource;
    }

    /**
     * Uploads count vec2 values starting at offset.
     */
    @Override
    public void setUniform2fvArray(String name, int count, float[] values, int offset) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform2fv(location, count, values, offset);
    }

    @Override
    public void runScoped(Bindable fbo) {
        ScopedRender.runWithScope(this, fbo);
    }

    @Override
    public String getVertexSource() {
        return vertexSource;
    }

    /**
     * With programId 0, glUseProgram(0) leaves no program current.
     */
    @Override
    public void use() {
        GLES20.glUseProgram(programId);
    }

    @Override
    public void setUniform3i(String name, int values_0, int values_1, int values_2) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform3i(location, values_0, values_1, values_2);
    }

    @Override
    public void setUniform1i(String name, int value) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform1i(location, value);
    }

    @Override
    public void setUniform4i(String name, int values_0, int values_1, int values_2, int values_3) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform4i(location, values_0, values_1, values_2, values_3);
    }

    @Override
    public void setUniform4fvBuffer(String name, int count, FloatBuffer values) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform4fv(location, count, values);
    }

    @Override
    public void setUniform2f(String name, float values_0, float values_1) {
        int location = getUniformLocation(name);
        if (location != -1)
            GLES20.glUniform2f(location, values_0, values_1);
    }

}
