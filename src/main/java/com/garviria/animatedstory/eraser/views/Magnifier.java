/*
 * Shows a round magnifier: a translucent SurfaceView clipped to a 120 dp circle, with an
 * EraserView centred over it as the brush preview. Rendering goes through GL into the
 * SurfaceView's Surface, using an EglCore passed in by the caller. setup builds the buffer and
 * filters and tries to make the window surface. When the Surface is created, the window surface is
 * rebuilt on the GL thread of the VideoTextureView set through setOtherSurfaceView. drawFrame then
 * draws the magnify buffer's texture with the background textures through ShowMagnifierFilter, and
 * release tears all of it down.
 */
package com.garviria.animatedstory.eraser.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.EglWindowSurface;
import com.garviria.animatedstory.common.VideoSegment;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.filters.RotateMagnifierFilter;
import com.garviria.animatedstory.filters.ShowMagnifierFilter;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.vavcomposition.util.DisplayUtil;

public class Magnifier extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "MagnifierLayout";
    private SurfaceView surfaceView;
    private VideoTextureView otherSurfaceView;
    private Surface surface;
    private EglCore eglCore;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady = false;
    private ShowMagnifierFilter magnifierFilter;
    private RotateMagnifierFilter rotateMagnifierFilter;
    private EraserView eraserView;
    private EglWindowSurface windowSurface;
    private float magnifierScaleSize;
    private VideoSegment showMagnifyBuffer;
    /**
     * Read once per instance at construction, so changing it affects only magnifiers created
     * afterwards.
     */
    public static float DEFAULT_SCALE_SIZE = 1.2f;
    private int transparentBgTexture = -1;
    private int backgroundTexture = -1;
    /**
     * Half of 120 dp, so the visible circle stays 120 dp across whatever size the layout gives
     * this view.
     */
    private final int outlineRadius = DisplayUtil.dpToPx(getContext(), 120) / 2;

    public Magnifier(@NonNull Context context) {
        this(context, null);
    }

    public Magnifier(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Magnifier(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    private void initSurface() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView = new SurfaceView(getContext());
        // Placing the surface on top with a translucent format lets the pixels cleared to
        // transparent show the views underneath.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        addView(surfaceView, params);
        surfaceHolder.addCallback(this);
        // This flag only tells onSizeChanged that surfaceView exists and can take an outline.
        surfaceReady = true;

        eraserView = new EraserView(getContext());
        // These 22×22 px are placeholders until setEraserRadius resizes the brush.
        LayoutParams params1 = new LayoutParams(22, 22);
        params1.gravity = Gravity.CENTER;
        addView(eraserView, params1);
        magnifierScaleSize = DEFAULT_SCALE_SIZE;
    }

    /**
     * With onlyRecreate the current eglCore is kept, which is how surfaceCreated calls it with
     * null; otherwise the given core is adopted. It does nothing until an other view is set and
     * some core is known, and exceptions are only printed.
     */
    public void setSource(EglCore sharedEglCore, boolean onlyRecreate) {
        try {
            if (otherSurfaceView == null) return;
            if (sharedEglCore == null && eglCore == null) return;
            if (windowSurface != null) {
                // The old window surface is released first because the new one replaces it on the
                // same Surface.
                windowSurface.release();
            }
            if (!onlyRecreate) {
                eglCore = sharedEglCore;
            }
            windowSurface = new EglWindowSurface(eglCore, surface, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses eglCore's context, so it has to run on the thread that owns that context, and it does
     * nothing until a window surface exists. Clearing to alpha 0 keeps everything the filter does
     * not draw see-through.
     */
    public void drawFrame() {
        if (windowSurface == null) return;
        windowSurface.makeCurrent();
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        magnifierFilter.draw(showMagnifyBuffer.getTextureId(),
                backgroundTexture, transparentBgTexture);
        windowSurface.swapBuffers();
    }

    /**
     * Must run before drawFrame, because drawFrame uses the filter and buffer created here without
     * null checks.
     */
    public void setup(EglCore sharedEglCore) {
        showMagnifyBuffer = new VideoSegment();
        magnifierFilter = new ShowMagnifierFilter();
        rotateMagnifierFilter = new RotateMagnifierFilter();
        setSource(sharedEglCore, false);
    }

    /**
     * A texture id of -1 means no texture, and resetting to -1 after deletion keeps a second
     * release from deleting the same ids.
     */
    public void release() {
        try {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (windowSurface != null) {
                // windowSurface is cleared after release, so a later drawFrame does nothing.
                windowSurface.release();
                windowSurface = null;
            }
            if (showMagnifyBuffer != null) {
                showMagnifyBuffer.release();
            }
            if (magnifierFilter != null) {
                magnifierFilter.release();
            }
            if (rotateMagnifierFilter != null) {
                rotateMagnifierFilter.release();
            }
            if (backgroundTexture != -1) {
                BufferUtil.deleteTextures(new int[]{backgroundTexture});
                backgroundTexture = -1;
            }
            if (transparentBgTexture != -1) {
                BufferUtil.deleteTextures(new int[]{transparentBgTexture});
                transparentBgTexture = -1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public ShowMagnifierFilter getMagnifierFilter() {
        return magnifierFilter;
    }

    public float getMagnifierScaleSize() {
        return magnifierScaleSize;
    }

    public RotateMagnifierFilter getRotateMagnifierFilter() {
        return rotateMagnifierFilter;
    }

    public VideoSegment getShowMagnifyBuffer() {
        return showMagnifyBuffer;
    }

    /**
     * A base radius of 20 at scale 1.2 gives a 24 px brush and a 48 px preview view.
     */
    public void setEraserRadius(float baseRadius, float scale) {
        eraserView.setRadius(baseRadius * scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (surfaceReady) {
            ViewOutlineProvider vop = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is a 2×outlineRadius square centred in the view; with w 400, h 300
                    // and a radius of 150 it spans (50,0) to (350,300).
                    outline.setOval((int) (w / 2f - outlineRadius), (int) (h / 2f - outlineRadius), (int) (w / 2f + outlineRadius), (int) (h / 2f + outlineRadius));
                }
            };
            surfaceView.setOutlineProvider(vop);
            surfaceView.setClipToOutline(true);
        }
    }

    /**
     * Textures are created in the current GL context, so this must be called on that context's
     * thread. A null or recycled bitmap only marks the background as absent. Otherwise the bitmap
     * and the cutout_transparent_bg drawable are both loaded as textures for drawFrame.
     */
    public void setBackgroundImageOnGL(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            backgroundTexture = -1;
        } else {
            backgroundTexture = BitmapTextures.loadTexture(bitmap, -1, false);
            transparentBgTexture = BitmapTextures.loadTexture(BitmapFactory.decodeResource(getResources(), R.drawable.cutout_transparent_bg), -1, true);
        }
    }

    public void setEraserViewHardness(float hardness) {
        eraserView.setHardness(hardness);
    }

    public void setOtherSurfaceView(VideoTextureView otherSurfaceView) {
        this.otherSurfaceView = otherSurfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surface is stored and builds the renderer if setup already ran; a recreated
        // one rebuilds the renderer because the old window surface belongs to the lost Surface.
        if (surface == null) {
            surface = holder.getSurface();
            if (otherSurfaceView != null) {
                // build the window surface on the GL thread of the other view
                otherSurfaceView.queueEvent(() -> setSource(null, true));
            }
        } else {
            if (otherSurfaceView != null) {
                // rebuild the window surface on the GL thread of the other view
                otherSurfaceView.queueEvent(() -> setSource(null, true));
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
