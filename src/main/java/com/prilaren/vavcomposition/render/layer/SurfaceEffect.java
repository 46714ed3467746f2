/*
 * Gives subclasses an Android Surface backed by a SurfaceTexture on an external GL texture, so
 * they can draw with a Canvas and then sample the result in GL through glDrawer. prepareSurface
 * creates the texture, SurfaceTexture and Surface together, and it returns true at once while the
 * texture is still initialized. releaseSurface tears all three down, and onRelease calls it.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.ExternalTexture;
import com.prilaren.vavcomposition.filter2.ExternalTextureFilter;
import com.prilaren.vavcomposition.pool.FboPool;

public abstract class SurfaceEffect extends ReadableEffect {
    protected final ExternalTexture textureHandle = new ExternalTexture();
    // 绘制SurfaceTexture用的filter
    protected final ExternalTextureFilter glDrawer = new ExternalTextureFilter();
    protected SurfaceTexture surfaceTexture;
    protected Surface surface;

    @Override
    public void onRelease(@NonNull FboPool pool) {
        releaseSurface();
    }

    protected final boolean prepareSurface() {
        if (textureHandle.isInitialized()) {
            return true;
        }
        // When the texture can't be set up, any partial state is released and false tells the
        // caller to skip drawing.
        if (!textureHandle.applyParams(null)) {
            releaseSurface();
            return false;
        }

        surfaceTexture = new SurfaceTexture(textureHandle.id());
        surface = new Surface(surfaceTexture);

        return true;
    }

    /**
     * Releases the Surface before its SurfaceTexture and then the texture; the null checks let
     * this run even when prepareSurface never created them.
     */
    protected final void releaseSurface() {
        glDrawer.destroy();

        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        textureHandle.destroy();
    }
}
