/*
 * Renders an image-sequence animation onto an OpenGL target. A SerialFrameRenderer player, created
 * once the Surface exists, draws the current frame onto a locked Surface canvas; the frame is
 * latched into the external texture and drawn through glDrawer with optional flips. onSeek picks
 * the buffer size from a requested area and the sequence's aspect ratio, and seekTo advances the
 * player's time. Both invalidate the scene node only when the output changes, and onRender must
 * find a prepared player or it clears the target.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.DebugFlags;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.scene.TextureSizes;
import com.prilaren.vavcomposition.serialframes.SerialFrameRenderer;
import com.prilaren.vavcomposition.serialframes.SerialFrameSource;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.util.bitmap.BitmapSource;
import com.prilaren.vavcomposition.layout.IntSize;

public class SerialFrameTexRenderer extends SurfaceEffect {
    
    private final SerialFrameSource frameSequence;
    
    /**
     * Passed to the player when it is created.
     */
    private BitmapSource source;
    /**
     * Read by seekTo, which pushes it to the player; setLooping alone does not change the player.
     */
    private boolean looping;

    /**
     * Buffer size chosen by onSeek; preparePlayer applies it when the surface is created.
     */
    private int width, height;
    private final GlMatrix textureMatrix = new GlMatrix();
    private SerialFrameRenderer player;
    
    public SerialFrameTexRenderer(BitmapSource source, SerialFrameSource frameSequence, int seekArea) {
        this.source = source;
        this.frameSequence = frameSequence;
        onSeek(seekArea);
    }
    
    /**
     * A non-null player means the surface already exists, so the check skips setup; on surface
     * failure any player is released.
     */
    private boolean preparePlayer() {
        if (player != null) {
            return true;
        }
        if (!prepareSurface()) {
            releasePlayer();
            return false;
        }
        surfaceTexture.setDefaultBufferSize(width, height);
        player = new SerialFrameRenderer(source, frameSequence);
        return true;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release(false);
            player = null;
        }
    }

    @Override
    public void onRelease(@NonNull FboPool pool) {
        super.onRelease(pool);
        releasePlayer();
    }

    @Override
    public void onRender(@NonNull FboPool pool, @NonNull Bindable target, boolean flipHorizontal, boolean flipVertical, float alpha) {
        // Without a surface the target is cleared to 0 and this frame is skipped.
        if (!preparePlayer()) {
            target.begin();
            GlUtil.clearColor(0);
            target.end();
            return;
        }

        // Timing runs only when DebugFlags.DEBUG_RENDER is set, so normal renders make no clock
        // calls.
        long t = DebugFlags.DEBUG_RENDER ? System.currentTimeMillis() : 0L;
        long st = DebugFlags.DEBUG_RENDER ? System.currentTimeMillis() : 0L;

        Canvas canvas = surface.lockCanvas(null);

        if (DebugFlags.DEBUG_RENDER) {
            String msg = "onRender: lockCanvas cost: " + (System.currentTimeMillis() - st);
        }

        try {
            // Clears the surface so transparent pixels do not keep the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 从指定时间戳拿出对应Bitmap并渲染出来
            player.drawFrame(canvas);

        } finally {

            if (DebugFlags.DEBUG_RENDER) {
                st = System.currentTimeMillis();
            }

            // Posting first and then updateTexImage latches this frame into the texture before the
            // matrix is read.
            surface.unlockCanvasAndPost(canvas);

            if (DebugFlags.DEBUG_RENDER) {
                String msg = "onRender: unlockCanvas cost: " + (System.currentTimeMillis() - st);
                st = System.currentTimeMillis();
            }

            surfaceTexture.updateTexImage();

            if (DebugFlags.DEBUG_RENDER) {
                String msg = "onRender: updateTexImage cost: " + (System.currentTimeMillis() - st);
            }

            textureMatrix.setFromSurfaceTexture(surfaceTexture);
        }

        if (DebugFlags.DEBUG_RENDER) {
            String msg = "onRender: cost: " + (System.currentTimeMillis() - t);
        }

        glDrawer.ensureReady();
        glDrawer.use();
        glDrawer.setViewport(0, 0, target.getWidth(), target.getHeight());
        glDrawer.getTextureMatrix().reset()
            .multiplyBy(textureMatrix);

        // No mask transform here; the vertex matrix is reset each frame and only the flips are
        // applied.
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
    public void onSeek(int area) {
        // Caps the area at the sequence's pixel count, then splits it by width/height; for a
        // 720x1280 sequence an area of 230400 at ratio 0.5625 matches 360x640.
        IntSize targetSize = MathUtil.intSizeFromArea(Math.min(TextureSizes.nearestSize(area), frameSequence.getWidth() * frameSequence.getHeight()), frameSequence.getWidth() * 1.0f / frameSequence.getHeight());
        // Only a changed size resizes the buffer and triggers a redraw.
        if (width != targetSize.width || height != targetSize.height) {
            width = targetSize.width;
            height = targetSize.height;

            // Before the surface exists only the fields change; preparePlayer applies them later.
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(width, height);
            }
            SceneNode layer = getLayer();
            if (layer != null) {
                layer.invalidate();
            }
        }
    }

    /**
     * Creates the player if needed, applies the loop flag, and invalidates only when updateTime
     * reports a change.
     */
    public void seekTo(long timeUs) {
        if (preparePlayer()) {
            player.setLoopEnabled(looping);
            if (player.updateTime(timeUs)) {
                SceneNode layer = getLayer();
                if (layer != null) {
                    layer.invalidate();
                }
            }
        }
    }

    /**
     * Only invalidates; the new flag reaches the player on the next seekTo.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * Waits on the player's release without clearing player, so a later render reuses the same
     * object.
     */
    public final void pause() {
        if (player != null) {
            player.waitForRelease();
        }
    }
}
