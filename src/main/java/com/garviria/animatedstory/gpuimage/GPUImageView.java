/*
 * A FrameLayout that holds a GLSurfaceView filling it, with a GPUImage as that view's renderer;
 * every setter forwards to the GPUImage, which does the GL work on the surface's render thread.
 */
package com.garviria.animatedstory.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Shows a bitmap through a filter on a GLSurfaceView that fills this frame. Setting the image,
 * filter, turn or mirror asks for a new frame; a filter whose values change needs requestRender.
 */
public class GPUImageView extends FrameLayout {
    private final GLSurfaceView surfaceView;
    private final GPUImage gpuImage;

    public GPUImageView(Context context) {
        super(context);
        surfaceView = new GLSurfaceView(context);
        addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gpuImage = new GPUImage(context);
        // Sets GLES 2 and the renderer here in the constructor, because GLSurfaceView needs
        // setRenderer called before the view is attached.
        gpuImage.setGLSurfaceView(surfaceView);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * Returns the GLSurfaceView itself, typed as a plain SurfaceView.
     */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(BaseFilterGroup filter) {
        gpuImage.setFilter(filter);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    public void setRotation(RotationMode rotation) {
        gpuImage.setRotation(rotation);
    }

    /** Mirrors the preview: flipHorizontal across the vertical axis, flipVertical across the horizontal. */
    public void setFlip(boolean flipHorizontal, boolean flipVertical) {
        gpuImage.setFlip(flipHorizontal, flipVertical);
    }

    /** Stops the preview's GL thread work for good (the screen is closing). */
    public void onPause() {
        surfaceView.onPause();
    }
}
