package com.prilaren.vavcomposition.pool;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.layout.IntSize;

/**
 * Pool of GL textures handed out with a reference count; each recycleTexture call drops one
 * reference.
 */
public interface TexturePool {

    GlTexture acquireTexture(int refCount, IntSize size, String debugTag);

    void recycleTexture(@NonNull GlTexture tex);

    GlTexture acquireTextureSize(int refCount, int width, int height, String debugTag);

    void trimToSize(int maxByteSize);

    void trimOnMemoryLevel(int level);

    void release();

    /**
     * Drives the pool's init with the given cache limit; the effect depends on the pool base.
     */
    void init(int cacheLimit);
}
