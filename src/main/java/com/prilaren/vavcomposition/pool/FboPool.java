/*
 * Adds render-target operations to TexturePool: acquire by IntSize or by width and height with a
 * reference count and debug tag, recycle, and count.
 */
package com.prilaren.vavcomposition.pool;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.layout.IntSize;

public interface FboPool extends TexturePool {

    RenderTarget acquire(int refCount, IntSize size, String debugTag);

    void recycle(@NonNull RenderTarget rt);

    RenderTarget acquireSize(int refCount, int width, int height, String debugTag);

    int count();
}
