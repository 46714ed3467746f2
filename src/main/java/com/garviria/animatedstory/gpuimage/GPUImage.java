/*
 * Keeps the bitmap and filter on the UI side and hands GL work to the GLSurfaceView's render
 * thread. setImage and deleteImage queue runnables in runOnDraw, which onDrawFrame drains before
 * it draws. Each change then asks for a frame, because the view renders only when dirty. Turn and
 * mirror settings rebuild textureBuffer under its lock, which the draw shares. onSurfaceCreated
 * forgets every GL object and queues the image upload again, while getBitmapWithFilterApplied
 * takes the filter out of the render thread before a ThumbnailRenderer draws it.
 */
package com.garviria.animatedstory.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.garviria.animatedstory.common.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The image, filter and renderer behind a GPUImageView. The renderer draws the image through the
 * filter onto the view's GLSurfaceView, turned and mirrored as set; getBitmapWithFilterApplied() renders the untouched
 * full-size image through the same filter offscreen.
 */
public class GPUImage implements GLSurfaceView.Renderer {
    private final Context context;
    private GLSurfaceView surfaceView;
    /**
     * Work queued from any thread for the GL thread; guarded by its own lock and run in order at
     * the start of each frame.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private BaseFilterGroup filter = new BaseFilterGroup();
    private Bitmap bitmap;
    /**
     * -1 means no texture; a frame then stops after clearing to black.
     */
    private int imageTexture = -1;
    private int surfaceWidth;
    private int surfaceHeight;
    private RotationMode rotation = RotationMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Eight floats, u and v for each of four corners, rewritten by updateTextureCoordinates.
     */
    private final FloatBuffer textureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public GPUImage(Context context) {
        this.context = context;
        // Fills textureBuffer before the first frame is drawn.
        updateTextureCoordinates();
    }

    void setGLSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        // Frames come only from requestRender, which is why every setter below asks for one.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setFilter(final BaseFilterGroup filter) {
        // Set directly rather than queued; the next frame calls ifNeedInit on it and sizes it on
        // the GL thread.
        this.filter = filter;
        requestRender();
    }

    public BaseFilterGroup getFilter() {
        return filter;
    }

    public void setImage(final Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The old texture is deleted even when the new bitmap is null or recycled, which
                // leaves no image to draw.
                deleteImageTexture();
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageTexture = BitmapTextures.loadTexture(bitmap, -1, false);
                }
            }
        });
        requestRender();
    }

    public void setRotation(RotationMode rotation) {
        this.rotation = rotation;
        updateTextureCoordinates();
        requestRender();
    }

    public void setFlip(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        updateTextureCoordinates();
        requestRender();
    }

    /**
     * Renders the full-size image through the current filter, without the preview's turn or
     * mirror, and returns it; null when there is no image. Safe to call off the GL thread: the
     * filter is taken out of the preview's context first and drawn there again afterwards.
     */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap source = bitmap;
        final BaseFilterGroup renderFilter = filter;
        if (source == null || source.isRecycled()) {
            return null;
        }
        if (surfaceView != null) {
            // Waits at most two seconds for the destroy on the GL thread; after a timeout or an
            // interrupt it carries on anyway.
            final CountDownLatch destroyed = new CountDownLatch(1);
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderFilter.destroy();
                    destroyed.countDown();
                }
            });
            try {
                destroyed.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        ThumbnailRenderer renderer = new ThumbnailRenderer(context);
        renderer.setSourceBitmap(source);
        renderer.setFilter(renderFilter);
        Bitmap result = renderer.renderToBitmap();
        // Asks for a preview frame, which calls ifNeedInit on the filter before it draws.
        requestRender();
        return result;
    }

    /** Drops the image: its texture is deleted at the next draw on the GL thread. */
    public void deleteImage() {
        bitmap = null;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                deleteImageTexture();
            }
        });
        requestRender();
    }

    private void deleteImageTexture() {
        if (imageTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
            imageTexture = -1;
        }
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * Texture corners for the quad's bottom-left, bottom-right, top-left and top-right, in the
     * image's own coordinates (v = 0 is the top row): mirrored first, then turned clockwise.
     */
    private void updateTextureCoordinates() {
        float[][] corners;
        switch (rotation) {
            case ROTATION_90:
                corners = new float[][]{{1, 1}, {1, 0}, {0, 1}, {0, 0}};
                break;
            case ROTATION_180:
                corners = new float[][]{{1, 0}, {0, 0}, {1, 1}, {0, 1}};
                break;
            case ROTATION_270:
                corners = new float[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}};
                break;
            default:
                // Unturned case: the quad's bottom-left gets (0,1), the image's bottom row,
                // because v = 0 is the top.
                corners = new float[][]{{0, 1}, {1, 1}, {0, 0}, {1, 0}};
                break;
        }
        float[] coordinates = new float[8];
        for (int i = 0; i < 4; i++) {
            // For example, with flipHorizontal the unturned bottom-left (0,1) becomes (1,1).
            coordinates[i * 2] = flipHorizontal ? 1 - corners[i][0] : corners[i][0];
            coordinates[i * 2 + 1] = flipVertical ? 1 - corners[i][1] : corners[i][1];
        }
        // Locked because onDrawFrame reads the same buffer on the GL thread.
        synchronized (textureBuffer) {
            textureBuffer.clear();
            textureBuffer.put(coordinates).position(0);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context: nothing made in an earlier one is valid here.
        imageTexture = -1;
        // Drops the filter's state from the lost context before the next frame uses it.
        filter.destroy();
        if (bitmap != null) {
            // Queues the texture upload again for the new context.
            setImage(bitmap);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued work runs first, so a texture change takes effect in the frame that was requested
        // for it.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
        // Framebuffer 0 is the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (imageTexture == -1) {
            return;
        }
        // Read once, so a setFilter from another thread during the frame cannot swap the filter
        // between set-up and draw.
        BaseFilterGroup drawFilter = filter;
        drawFilter.ifNeedInit();
        // The filter is resized only when the surface size differs from the size it last received.
        if (drawFilter.getOutputWidth() != surfaceWidth || drawFilter.getOutputHeight() != surfaceHeight) {
            drawFilter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        }
        synchronized (textureBuffer) {
            drawFilter.onDraw(imageTexture, GlUtil.FULL_RECTANGLE_BUF, textureBuffer);
        }
    }
}
