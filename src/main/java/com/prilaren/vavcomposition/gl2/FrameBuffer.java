/*
 * Wraps a GL framebuffer object with a color texture and an optional depth texture. The
 * framebuffer is generated once, textures are attached with setTexture and setDepthTexture and
 * taken back with detachTexture and detachDepthTexture, and destroy refuses to run while either is
 * attached. Every attach and detach binds the framebuffer through begin and restores it through
 * end, and begin demands an attached color texture, so color must be attached first and detached
 * last. Size is read from the color texture; the static helpers build a ready framebuffer,
 * complete a partial one, or tear one down with its color texture.
 */
package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.scene.DebugFlags;

import java.util.Arrays;

/**
 * wrapper of framebuffer object
 */
public class FrameBuffer implements RenderTarget {
    private static final String TAG = "FrameBuffer";

    /**
     * -1 marks "no GL frame buffer generated"; hasFrameBuffer() tests exactly that.
     */
    private final int[] frameBufferId = {-1};
    /**
     * Binding seen by begin in debug builds and restored by end; -1 when none was recorded.
     */
    private final int[] previousFrameBufferId = new int[]{-1};

    /**
     * Each attached texture has its render target set to this frame buffer; the field and the
     * texture's link are set and cleared together.
     */
    private GlTexture colorAttachment;
    private GlTexture depthAttachment;

    /**
     * Returns null for non-positive sizes or any GL failure; the texture is configured before the
     * framebuffer exists, so only a failed generation needs the texture destroyed.
     */
    public static FrameBuffer createWithColorTexture(int w, int h) {
        if (w <= 0 || h <= 0) {
            String msg = "createInstanceWithTexAttached: illegal args " + w + " " + h;
            return null;
        }

        FrameBuffer fb = new FrameBuffer();

        Texture2D texture2D = new Texture2D();
        if (!texture2D.configure(w, h, null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
            return null;
        }

        // Generates the GL frame buffer here; calling generateFrameBuffer() a second time
        // throws.
        if (!fb.generateFrameBuffer()) {
            texture2D.destroy();
            return null;
        }
        fb.setTexture(texture2D);

        return fb;
    }

    public static void unbindAll() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * destroy color attachment & frame buffer
     * 请不要销毁纹理在另外的引用地方还有被正常使用，即纹理被 recycle
     */
    public static void destroyFrameBuffer(RenderTarget frame) {
        // Color is detached and destroyed first, since destroy throws while it is attached; a
        // depth texture must already be detached, or destroy throws.
        if (frame == null) {
            return;
        }
        GlTexture tex = frame.detachTexture();
        if (tex != null) {
            tex.destroy();
        }
        frame.destroy();
    }

    /**
     * check fb and re-set texture
     */
    public static boolean completeFrameBuffer(RenderTarget rt, int w, int h) {
        // Needs a target and a positive size; the size is used only when a new color texture has
        // to be made.
        if (rt == null || w <= 0 || h <= 0) {
            String msg = "completeFB: illegal args w->" + w + " h->" + h + " fb->" + rt;
            return false;
        }

        // Generates the frame buffer only when it does not exist yet, since generateFrameBuffer() throws if it
        // already does.
        if (!rt.hasFrameBuffer() && !rt.generateFrameBuffer()) {
            return false;
        }

        // An existing color texture is kept even if its size differs, e.g. a 100x100 texture stays
        // when called with 200x200.
        if (rt.getTexture() == null) {
            GlTexture tex = new Texture2D();
            if (!tex.configure(w, h, null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
                return false;
            }

            rt.setTexture(tex);
        }

        return true;
    }

    @Override
    public int getHeight() {
        return TextureHelper.getTextureHeight(this);
    }

    @Override
    public int getWidth() {
        return TextureHelper.getTextureWidth(this);
    }

    @Override
    public double getAspectRatio() {
        return TextureHelper.getAspectRatio(this);
    }

    @Override
    public int getPixelCount() {
        return TextureHelper.getPixelCount(this);
    }

    @Override
    public Bitmap getBitmap() {
        return TextureHelper.readBitmap(this);
    }

    @Override
    public int id() {
        return frameBufferId[0];
    }

    @Override
    public GlTexture getTexture() {
        return colorAttachment;
    }

    @Override
    public Bitmap readPixels(int x, int y, int w, int h) {
        // A framebuffer without a color attachment has nothing to read.
        if (colorAttachment == null) {
            // nothing draws on color attachment yet, returns null
            return null;
        }
        // Binding this framebuffer makes the read come from its color attachment; end restores the
        // binding afterwards.
        begin();

        long ts = System.currentTimeMillis();
        Bitmap bitmap = GlUtil.createBitmapFromPixels(x, y, w, h);
        String msg = "readColorAttachmentPixelsAsBitmap: " + (System.currentTimeMillis() - ts);

        end();
        return bitmap;
    }

    @Override
    public boolean generateFrameBuffer() {
        // Generating twice throws, so callers check hasFrameBuffer first, as completeFrameBuffer
        // does.
        if (hasFrameBuffer()) {
            throw new IllegalStateException("frame buffer has initialized!");
        }
        GLES20.glGenFramebuffers(1, frameBufferId, 0);
        // Failure is detected only as the id staying at -1.
        if (frameBufferId[0] == -1) {
            GlUtil.logGlError("gen frame buffer");
            return false;
        }
        return true;
    }

    @Override
    public boolean hasFrameBuffer() {
        return frameBufferId[0] != -1;
    }

    @Override
    public void destroy() {
        if (DebugFlags.DEBUG) {
            if (isBound()) {
                throw new IllegalStateException("frame buffer still in use!");
            }
        }
        // Both attachments must be detached before the GL object is deleted; resetting the id to
        // -1 makes hasFrameBuffer false again.
        if (colorAttachment != null) {
            throw new IllegalStateException("color attachment not detached!");
        }
        if (depthAttachment != null) {
            throw new IllegalArgumentException("depth attachment not detached!");
        }
        GLES20.glDeleteFramebuffers(1, frameBufferId, 0);
        frameBufferId[0] = -1;
    }


    @Override
    public GlTexture getDepthTexture() {
        return depthAttachment;
    }


    /**
     * frame buffer must be initialized and has no color attachment
     */
    @Override
    public void setTexture(GlTexture texture) {
        if (!hasFrameBuffer()) {
            throw new IllegalStateException("frame buffer not initialized");
        }
        if (colorAttachment != null) {
            throw new IllegalStateException("already has attachment!");
        }
        if (!texture.isInitialized()) {
            throw new IllegalArgumentException("color attachment not initialized.");
        }
        if (!texture.isSizeValid()) {
            throw new IllegalArgumentException("color attachment storage not allocated.");
        }
        // Attaching a texture that is already attached here does nothing; one attached to another
        // frame buffer is rejected.
        if (texture.hasRenderTarget()) {
            if (texture.getRenderTarget() != this) {
                throw new IllegalStateException("texture has been attached to another frame buf.");
            }
            return;
        }

        // The field and the texture's render target are set before begin, because begin throws
        // unless a color attachment pointing back here exists.
        colorAttachment = texture;
        texture.setRenderTarget(this);

        begin();
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                colorAttachment.getTarget(), // texture target type
                colorAttachment.id(), 0);
        end();

        // On a GL error the attachment is rolled back, leaving the framebuffer without a color
        // texture.
        if (GlUtil.hasGlError("after attach color")) {
            colorAttachment.setRenderTarget(null);
            colorAttachment = null;
        }
    }

    @Override
    public GlTexture detachTexture() {
        GlUtil.hasGlError("FrameBuffer before detach color");
        if (colorAttachment == null) {
            return null;
        }
        // The detach call needs this framebuffer bound and begin still needs the color attachment,
        // so the fields are cleared only after end.
        begin();
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                colorAttachment.getTarget(), 0, 0);
        end();

        colorAttachment.setRenderTarget(null);
        GlTexture tex = colorAttachment;
        colorAttachment = null;

        GlUtil.hasGlError("FrameBuffer after detach color");
        return tex;
    }


    /**
     * frame buffer must be initialized and has no depth attachment
     */
    @Override
    public void setDepthTexture(GlTexture texture) {
        if (!hasFrameBuffer()) {
            throw new IllegalStateException("frame buffer not initialized");
        }
        if (depthAttachment != null) {
            throw new IllegalStateException("already has attachment!");
        }
        if (!texture.isInitialized()) {
            throw new IllegalArgumentException("depth attachment not initialized.");
        }
        if (!texture.isSizeValid()) {
            throw new IllegalArgumentException("depth attachment storage not allocated.");
        }
        if (texture.hasRenderTarget()) {
            if (texture.getRenderTarget() != this) {
                throw new IllegalStateException("texture has been attached to another frame buf.");
            }
            return;
        }

        depthAttachment = texture;
        texture.setRenderTarget(this);

        // begin requires a color attachment, so depth can be attached only after color.
        begin();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                texture.getTarget(), depthAttachment.id(), 0);
        end();

        if (GlUtil.hasGlError("after attach depth")) {
            depthAttachment.setRenderTarget(null);
            depthAttachment = null;
        }
    }

    @Override
    public GlTexture detachDepthTexture() {
        GlUtil.hasGlError("FrameBuffer before detach depth");
        if (depthAttachment == null) {
            return null;
        }
        // begin throws without a color attachment, so depth must be detached while color is still
        // attached.
        begin();
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                depthAttachment.getTarget(), 0, 0);
        end();

        depthAttachment.setRenderTarget(null);
        GlTexture tex = depthAttachment;
        depthAttachment = null;

        GlUtil.hasGlError("FrameBuffer after detach depth");
        return tex;
    }

    // bind frame buf
    @Override
    public void begin() {
        // Binding needs a generated framebuffer and an initialized color texture whose render
        // target is this one.
        if (!hasFrameBuffer() || colorAttachment == null || !colorAttachment.isInitialized()
                || colorAttachment.getRenderTarget() != this) {
            throw new IllegalStateException("FrameBuffer bind() " +
                    hasFrameBuffer() + " " + colorAttachment);
        }
        if (DebugFlags.DEBUG) {
            int[] currentBindFrame = new int[]{-1};
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentBindFrame, 0);
            // Already bound: no rebind, and previousFrameBufferId keeps its earlier value.
            if (currentBindFrame[0] != frameBufferId[0]) {
                previousFrameBufferId[0] = currentBindFrame[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
            }
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        }
    }

    @Override
    public void end() {
        if (DebugFlags.DEBUG) {
            int[] currentBindFrame = new int[]{-1};
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentBindFrame, 0);
            // Not currently bound: end changes nothing.
            if (currentBindFrame[0] != frameBufferId[0]) {
                String msg = "unBind: " + this + " didn't bound " + currentBindFrame[0]
                        + ":" + GLES20.glIsFramebuffer(currentBindFrame[0]) + " "
                        + frameBufferId[0] + ":" + GLES20.glIsFramebuffer(frameBufferId[0]);
                return;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBufferId[0]);
            previousFrameBufferId[0] = -1;
        } else {
            // Outside debug builds end always returns to framebuffer 0 rather than the earlier
            // binding.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public boolean isBound() {
        int[] frameBuf = new int[]{-1};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBuf, 0);
        return frameBuf[0] == frameBufferId[0];
    }


    @Override
    public String toString() {
        return "FrameBuffer{" +
                "id=" + Arrays.toString(frameBufferId) +
                ", w=" + getWidth() +
                ", h=" + getHeight() +
                '}';
    }
}
