/*
 * Renders an animated GIF through android.graphics.Movie onto an OpenGL target. A single-thread
 * executor decodes the file away from the render thread and writes movie and movieDecodeDone under
 * lock, which the render and seek paths read. onRender draws the current Movie frame onto a locked
 * Surface canvas, latches it with updateTexImage and draws that texture through glDrawer, using an
 * optional mask rectangle and flips. seekTo sets the movie time and invalidates the scene node.
 * onRelease queues a release on the same executor, so it runs after any decode queued before it.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.RotatedRect;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifMovieTexRenderer extends SurfaceEffect implements Layer {
    
    private static final boolean DEBUG = false;
    private final ClipInfo source;
    /**
     * Taken from the source once and used as the SurfaceTexture buffer size.
     */
    private final int width, height;
    /**
     * Last time passed to movie.setTime; seekTo compares against it to skip repeated seeks, and it
     * starts at 0.
     */
    private int lastFrameSecond;
    private boolean loop = true;

    private final GlMatrix textureMatrix = new GlMatrix();
    /**
     * hasOverlay and overlayState hold the rectangle from setMask; frameState is the per-frame
     * rectangle handed to the drawer.
     */
    private boolean hasOverlay = false;
    private final RotatedRect overlayState = new RotatedRect();
    private final RotatedRect frameState = new RotatedRect();
    
    private Movie movie;
    /**
     * Set on the calling thread once the surface exists; the decode may still be running, so true
     * does not mean movie is set.
     */
    private boolean movieReady;
    private boolean movieDecodeDone;
    // One thread keeps decode and release in order; it ends when idle, so released renderers
    // leave no thread behind and a later render can still queue a decode.
    private final ThreadPoolExecutor movieInitExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r);
        t.setName("GifMovieInit");
        return t;
    });
    /**
     * Empty array used only as the monitor guarding movie and movieDecodeDone between the executor
     * and the render or seek thread.
     */
    private final int[] lock = new int[0];
    
    
    public GifMovieTexRenderer(@NonNull ClipInfo source) {
        this.source = source;
        width = source.getWidth();
        height = source.getHeight();
        movieInitExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues a decode each time movieReady is false, including when the surface then fails, and
     * returns without waiting for it; true only says the surface is ready.
     */
    private boolean loadMovie() {
        if (movieReady) {
            return true;
        }
        movieInitExecutor.execute(() -> {
            synchronized (lock) {
                try {
                    movie = Movie.decodeFile(source.path);
                    movie.setTime(0);
                } catch (Exception e) {
                    // a file that cannot be decoded leaves movie null
                }
                movieDecodeDone = true;
                // Wakes waiters even when decoding failed; they see movie still null, the render
                // stops waiting and seekTo waits again.
                lock.notifyAll();
            }
        });

        // The release queued on failure runs after the decode queued just above on the same
        // thread, so it discards whatever that decode produced.
        if (!prepareSurface()) {
            releaseMovie();
            return false;
        }
        surfaceTexture.setDefaultBufferSize(width, height);
        movieReady = true;
        return true;
    }
    
    /**
     * movieReady clears at once, but movie and movieDecodeDone reset only when the executor
     * reaches this task.
     */
    private void releaseMovie() {
        movieInitExecutor.execute(() -> {
            synchronized (lock) {
                movie = null;
                movieDecodeDone = false;
            }
            System.gc();
        });
        movieReady = false;
    }

    /**
     * Clamps both times to [0, duration], divides by the frame length frameDuration/1000, and
     * compares floor indices; with frameDuration 40000 the length is 40, so 41 and 79 both give
     * frame 1 and count as the same.
     */
    private boolean isSameFrame(int time1, int time2) {
        time1 = MathUtil.clampInt(time1, 0, (int) source.duration);
        time2 = MathUtil.clampInt(time2, 0, (int) source.duration);
        int duration = (int) (source.frameDuration / 1000L);
        int frame1 = (int) Math.floor(time1 * 1.0 / duration);
        int frame2 = (int) Math.floor(time2 * 1.0 / duration);
        return frame1 == frame2;
    }

    @Override
    public RotatedRect getMask() {
        // Null when no mask is set, which callers can read as "no mask".
        return hasOverlay ? overlayState : null;
    }

    @Override
    public void setMask(RotatedRect rect) {
        // A non-null rect's values are stored through copyFrom; null switches the overlay off and
        // leaves the old values unused.
        if (rect != null) {
            hasOverlay = true;
            overlayState.copyFrom(rect);
        } else {
            hasOverlay = false;
        }
        requestLayerRedraw();
    }

    @Override
    public void onRelease(@NonNull FboPool pool) {
        // The base release runs first, then the movie release is queued behind any pending decode.
        super.onRelease(pool);
        releaseMovie();
    }

    @Override
    public void onRender(@NonNull FboPool pool, @NonNull Bindable target, boolean flipHorizontal, boolean flipVertical, float alpha) {
        // Without a surface the target is cleared to 0 and nothing else is drawn this frame.
        if (!loadMovie()) {
            target.begin();
            GlUtil.clearColor(0);
            target.end();
            return;
        }

        long t = System.currentTimeMillis();

        Canvas canvas = surface.lockCanvas(null);
        try {
            // Clears the whole surface so transparent GIF pixels do not keep the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            synchronized (lock) {
                // Waits until the decode attempt finishes; a file that cannot be decoded leaves
                // the canvas cleared.
                while (movie == null && !movieDecodeDone) {
                    try {
                        lock.wait(1000L);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (movie != null) {
                    movie.draw(canvas, 0.0f, 0.0f);
                }
            }
        } finally {
            // In finally so the canvas is always posted, even if the wait or draw throws; latching
            // then refreshes textureMatrix for the new frame.
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            textureMatrix.setFromSurfaceTexture(surfaceTexture);
        }

        glDrawer.ensureReady();
        glDrawer.use();
        glDrawer.setViewport(0, 0, target.getWidth(), target.getHeight());
        glDrawer.getTextureMatrix().reset().multiplyBy(textureMatrix);

        // With a mask the frame uses its rectangle; otherwise the full source size at the origin
        // with no rotation.
        if (hasOverlay) {
            frameState.copyFrom(overlayState);
        } else {
            frameState.setSize(source.getWidth(), source.getHeight());
            frameState.setPosition(0.0f, 0.0f);
            frameState.setRotation(0.0f);
        }

        glDrawer.getAttribSlots()
            .setTransformedRect(source.getWidth(), source.getHeight(), frameState.getX(), frameState.getY(),
                frameState.getWidth(), frameState.getHeight(), frameState.getRotation(),
                frameState.getPivotX(), frameState.getPivotY()
            );

        // Reset each frame so flips do not build up across renders.
        glDrawer.getVertexMatrix().reset();
        if (flipHorizontal) {
            glDrawer.getVertexMatrix().flipHorizontal();
        }
        if (flipVertical) {
            glDrawer.getVertexMatrix().flipVertical();
        }

        glDrawer.setOpacity(alpha);
        glDrawer.bindTexture(glDrawer.getSamplerName(), textureHandle);
        glDrawer.draw(target);
        glDrawer.unuse();
    }

    @Override
    public void onSeek(int time) {
        
    }

    /**
     * With loop set, time wraps by the source duration: a duration of 3000 and time 7500 give
     * 1500.
     */
    public void seekTo(long time) {
        if (loop) {
            time = time % source.duration;
        }

        long t = System.currentTimeMillis();

        if (loadMovie()) {
            // Truncating division by 1000: 1500 becomes 1, so seeks within the same unit share one
            // value.
            int timeSec = (int) (time / 1000.0);
            if (isSameFrame(timeSec, lastFrameSecond)) {
                return;
            }
            int i = 0;
            synchronized (lock) {
                // Unlike onRender this loop ignores movieDecodeDone; while movie stays null it
                // throws once i reaches 6, after seven timed waits of up to one second each.
                while (movie == null) {
                    try {
                        lock.wait(1000L);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    if (i++ > 5) {
                        throw new RuntimeException("???");
                    }
                }
                movie.setTime(timeSec);
            }
            // Recorded only after setTime succeeds, so a thrown wait leaves the old value.
            lastFrameSecond = timeSec;
            SceneNode layer = getLayer();
            if (layer != null) {
                // Invalidation makes the scene redraw so onRender shows the new movie time.
                layer.invalidate();
            }
        }
    }
}
