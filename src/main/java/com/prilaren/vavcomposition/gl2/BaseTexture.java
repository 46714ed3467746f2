/*
 * Shared base for GL texture wrappers: it owns one texture name, created on demand by applyParams,
 * applies sampling parameters, and binds and unbinds with the subtype's target. It refuses to
 * delete the name while a render target still holds the texture. The name lives in a one-element
 * array so it can be passed straight to the GLES20 calls, and 0 means no texture. In debug builds
 * bind remembers the previous binding so unbind can restore it.
 */
package com.prilaren.vavcomposition.gl2;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.scene.DebugFlags;

import java.util.Arrays;

abstract class BaseTexture implements TextureBase {

    protected final String tag = getClass().getSimpleName();

    private final int[] textureId = new int[]{0};
    private TextureParams params;
    private RenderTarget renderTarget;
    /**
     * Texture that was bound before bind() in debug builds, put back by unbind().
     */
    private final int[] previousBinding = new int[]{0};

    @Override
    public int id() {
        return textureId[0];
    }

    @Override
    public boolean isInitialized() {
        return textureId[0] != 0;
    }

    @Override
    public boolean applyParams(TextureParams params) {
        // An initialized texture returns true at once, so params passed on later calls are not
        // applied; setParams does that.
        if (isInitialized()) {
            return true;
        }
        if (!tryGenTexture(textureId)) {
            return false;
        }
        setParams(params);
        // On a GL error the name is dropped and false returned, so the next applyParams generates
        // a new one.
        if (GlUtil.hasGlError(tag + " after init")) {
            resetId();
            return false;
        }
        return true;
    }

    private boolean tryGenTexture(int[] id) {
        id[0] = 0;
        // Tries up to 100 times until glGenTextures yields a nonzero name. From the second try
        // each attempt calls glFinish and, if the name is still zero, sleeps tryCount ms, so a
        // complete failure sleeps 2 + 3 + ... + 100 = 5049 ms.
        for (int i = 0; id[0] == 0 && i < 100; i++) {
            GLES20.glGenTextures(1, id, 0);
            final int tryCount = i + 1;
            if (tryCount > 1) {
                String msg = "tryCreateTextureObj: " + id[0] + "---------- tryCount: " + tryCount;
                long ts = System.currentTimeMillis();
                GLES20.glFinish();
                String costMsg = "tryCreateTextureObj: cost: " + (System.currentTimeMillis() - ts);
                if (id[0] == 0) {
                    try {
                        Thread.sleep(tryCount);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
        // EGL state is read for diagnostics only when every attempt failed.
        if (id[0] == 0) {
            String msg = "tryCreateTextureObj: " + id[0];
            EGLContext ctx = EGL14.eglGetCurrentContext();
            EGLSurface surface = EGL14.eglGetCurrentSurface(12379);
            GlUtil.logGlError("AAA");
            String errorMsg = "tryCreateTextureObj: " + EGL14.eglGetError() + " " + ctx + " " + surface;
        }
        return id[0] != 0;
    }

    protected void resetId() {
        textureId[0] = 0;
    }

    @Override
    public void bind() {
        if (DebugFlags.DEBUG) {
            int[] boundTextureIdStore = new int[]{0};
            GLES20.glGetIntegerv(getBindingTarget(), boundTextureIdStore, 0);
            // Already bound: returns without rebinding, and previousBinding keeps its earlier
            // value.
            if (boundTextureIdStore[0] == id()) {
                return;
            }
            previousBinding[0] = boundTextureIdStore[0];
            GLES20.glBindTexture(getTarget(), id());
        } else {
            GLES20.glBindTexture(getTarget(), id());
        }
    }

    @Override
    public void setParams(TextureParams params) {
        if (params == null) {
            params = new TextureParams();
        }
        this.params = params;
        params.applyTo(this);
    }

    @Override
    public void unbind() {
        if (DebugFlags.DEBUG) {
            int[] boundTextureIdStore = new int[]{0};
            GLES20.glGetIntegerv(getBindingTarget(), boundTextureIdStore, 0);
            // Not bound: unbind leaves the current binding untouched.
            if (boundTextureIdStore[0] != id()) {
                String msg = "unBindToTarget:" + this + " didn't bind";
                return;
            }
            GLES20.glBindTexture(getTarget(), previousBinding[0]);
            previousBinding[0] = 0;
        } else {
            // Outside debug builds unbind always binds 0 for this target rather than the earlier
            // texture.
            GLES20.glBindTexture(getTarget(), 0);
        }
    }

    @Override
    public void destroy() {
        if (!isInitialized()) {
            return;
        }
        // A texture still attached to a frame buffer must be detached before it can be deleted.
        if (hasRenderTarget()) {
            throw new IllegalStateException("texture has not detach from frame buf " + renderTarget);
        }
        GLES20.glDeleteTextures(1, textureId, 0);
        resetId();
    }

    @Override
    public RenderTarget getRenderTarget() {
        return renderTarget;
    }

    @Override
    public void setRenderTarget(RenderTarget target) {
        renderTarget = target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality is by class and texture name, so two uninitialized textures of the same class
        // compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseTexture that = (BaseTexture) o;
        return Arrays.equals(textureId, that.textureId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(textureId);
    }

    @Override
    public String toString() {
        return "BaseTexture{" +
                "TAG='" + tag + '\'' +
                ", texId=" + Arrays.toString(textureId) +
                ", attachingFrameBuf=" + renderTarget +
                ", previousBindingTexId=" + Arrays.toString(previousBinding) +
                '}';
    }


    @Override
    public TextureParams getParams() {
        return params;
    }

    @Override
    public boolean hasRenderTarget() {
        return SourceTextures.hasRenderTarget(this);
    }
}
