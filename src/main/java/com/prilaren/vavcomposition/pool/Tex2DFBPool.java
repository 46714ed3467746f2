/*
 * Pools offscreen render targets, each a frame buffer with an RGBA Texture2D attached, in a
 * LruTagResPoolBase subclass keyed by tags that carry width, height and a debug tag. Render
 * targets pass straight through to that pool. For bare textures, acquireTextureSize takes a
 * target, detaches its texture and records the target together with a caller reference count;
 * recycleTexture counts down and, at zero, reattaches the texture and returns the target. Init,
 * trimming and release go to the pool unchanged.
 */
package com.prilaren.vavcomposition.pool;

import android.opengl.GLES30;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.FrameBuffer;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.gl2.Texture2D;
import com.prilaren.vavcomposition.layout.IntSize;
import com.prilaren.vavcomposition.pool.tag.LruTagResPoolBase;

import java.util.HashMap;
import java.util.Map;

public class Tex2DFBPool implements FboPool {

    private static final String TAG = "Tex2DFBPool";

    private final FbResPool pool;
    /**
     * Keyed by textures handed out through acquireTextureSize: fbByTexture gives the target each
     * was detached from, and refCounts how many recycleTexture calls remain before that target
     * goes back.
     */
    private final Map<GlTexture, RenderTarget> fbByTexture = new HashMap<>();
    private final Map<GlTexture, Integer> refCounts = new HashMap<>();

    public Tex2DFBPool() {
        pool = new FbResPool();
    }

    @Override
    public void init(int cacheLimit) {
        pool.init(cacheLimit);
    }

    @Override
    public RenderTarget acquire(int refCount, IntSize size, String debugTag) {
        PoolFBTagSize tag = new PoolFBTagSize(size.width, size.height, debugTag);
        return pool.acquire(refCount, tag);
    }

    @Override
    public void recycle(@NonNull RenderTarget rt) {
        pool.recycle(rt);
    }

    @Override
    public RenderTarget acquireSize(int refCount, int width, int height, String debugTag) {
        return acquire(refCount, new IntSize(width, height), debugTag);
    }

    @Override
    public int count() {
        return pool.getCurSize();
    }

    @Override
    public GlTexture acquireTexture(int refCount, IntSize size, String debugTag) {
        return acquireTextureSize(refCount, size.width, size.height, debugTag);
    }

    @Override
    public void recycleTexture(@NonNull GlTexture tex) {
        Integer cnt = refCounts.get(tex);
        // A texture with no count, never handed out here or already fully recycled, is ignored.
        if (cnt == null) {
            return;
        }

        // Example: acquired with refCount 2, the first call stores 1, and the second reaches 0,
        // drops both entries, reattaches the texture and recycles its target.
        cnt = cnt - 1;
        if (cnt == 0) {
            refCounts.remove(tex);
            RenderTarget rt = fbByTexture.get(tex);
            if (rt == null) {
                return;
            }

            fbByTexture.remove(tex);

            // The texture is reattached first because the pool's state check and tag both read the
            // target's texture.
            rt.setTexture(tex);
            recycle(rt);
        } else {
            refCounts.put(tex, cnt);
        }
    }

    @Override
    public GlTexture acquireTextureSize(int refCount, int width, int height, String debugTag) {
        // The target itself is taken with a count of 1; the caller's refCount lives in refCounts
        // and only decides when the texture is given back.
        RenderTarget rt = acquireSize(1, width, height, debugTag);
        if (rt == null) {
            return null;
        }

        GlTexture tex = rt.detachTexture();
        fbByTexture.put(tex, rt);
        refCounts.put(tex, refCount);

        return tex;
    }

    @Override
    public void trimToSize(int maxByteSize) {
        pool.trimToSize(maxByteSize);
    }

    @Override
    public void trimOnMemoryLevel(int level) {
        pool.trimOnMemoryLevel(level);
    }

    @Override
    public void release() {
        pool.dispose(false);
    }

    @Override
    public String toString() {
        return "Tex2DFBPool{" +
                "pool=" + pool +
                ", ttt=" + fbByTexture +
                ", tttRefCnt=" + refCounts +
                '}';
    }

    /**
     * Pool key: the requested width and height plus a debug tag that toString and TexturedFb carry
     * along.
     */
    private static class PoolFBTagSize extends IntSize {
        private String debugTag;

        public PoolFBTagSize(String debugTag) {
            this.debugTag = debugTag;
        }

        public PoolFBTagSize(int width, int height, String debugTag) {
            super(width, height);
            this.debugTag = debugTag;
        }

        public PoolFBTagSize(PoolFBTagSize tag) {
            super(tag);
            this.debugTag = tag.debugTag;
        }

        public String getDebugTag() {
            return debugTag;
        }

        public void setDebugTag(String debugTag) {
            this.debugTag = debugTag;
        }

        @Override
        public String toString() {
            return "PoolFBTagSize{" +
                    "debugTag='" + debugTag + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    private static class FbResPool extends LruTagResPoolBase<PoolFBTagSize, RenderTarget> {

        @Override
        protected boolean ownsRes(@NonNull RenderTarget rt) {
            return rt instanceof TexturedFb;
        }

        /**
         * An entry counts as recycled only while it has a frame buffer and its texture is still
         * initialized.
         */
        @Override
        protected boolean isRecycledState(@NonNull RenderTarget rt) {
            if (rt.hasFrameBuffer()) {
                return rt.getTexture().isInitialized();
            }
            return false;
        }

        @Override
        protected PoolFBTagSize normalizeTag(@NonNull PoolFBTagSize tag) {
            // Returns a fresh copy, so the tag kept from here on is a separate object from the
            // caller's mutable one.
            return new PoolFBTagSize(tag);
        }

        @Override
        protected RenderTarget createRes(@NonNull PoolFBTagSize tag) {
            // Returns null when a size is not positive or the texture or frame buffer cannot be
            // created.
            return TexturedFb.createWithTex(tag.width, tag.height, tag.debugTag);
        }

        @Override
        protected PoolFBTagSize getTag(@NonNull RenderTarget rt) {
            // Rebuilds the tag from the texture's actual size and the target's debug tag.
            TexturedFb fb = (TexturedFb) rt;
            IntSize wh = rt.getTexture().size();
            return new PoolFBTagSize(wh.width, wh.height, fb.debugTag);
        }

        @Override
        protected int sizeOfRes(@NonNull RenderTarget rt) {
            return rt.getTexture().getByteSize();
        }

        @Override
        protected void onResRemoved(@NonNull RenderTarget rt) {
            // Frees the frame buffer through FrameBuffer.destroyFrameBuffer when the pool drops an
            // entry.
            FrameBuffer.destroyFrameBuffer(rt);
        }

        private static final class TexturedFb extends FrameBuffer {

            private static int instanceCount = 0;
            private final int instanceId;
            private String debugTag = "";

            private TexturedFb() {
                instanceId = instanceCount++;
            }

            @Override
            public String toString() {
                return "fbId->" + id() +
                        "\tdebugTag->" + debugTag +
                        "\t" + super.toString();
            }

            static TexturedFb createWithTex(int width, int height, String debugTag) {
                // A zero or negative size gives null before any GL object is made.
                if (width <= 0 || height <= 0) {
                    return null;
                }

                TexturedFb ret = new TexturedFb();
                ret.debugTag = debugTag;
                Texture2D tex = new Texture2D();
                // An RGBA, unsigned-byte texture with no initial pixel data; if this fails, null
                // is returned before any frame buffer is generated.
                if (!tex.configure(width, height, null, GLES30.GL_RGBA, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE)) {
                    return null;
                }

                // On failure the texture made above is destroyed so it does not outlive the failed
                // call.
                if (!ret.generateFrameBuffer()) {
                    tex.destroy();  // man! don't forget to destroy it!!!
                    return null;
                }

                ret.setTexture(tex);
                return ret;
            }
        }
    }
}
