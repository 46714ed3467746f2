package com.garviria.animatedstory.view;

import android.graphics.SurfaceTexture;

import com.garviria.animatedstory.bean.element.MediaElement;

/**
 * A view that renders a MediaElement's video frames through a VideoSurfaceView.Renderer.
 */
public interface VideoViewInterface {
    void setRenderer(VideoSurfaceView.Renderer renderer);

    void setMediaElement(MediaElement mediaElement);

    void requestRender(SurfaceTexture surfaceTexture);

    void controllerCreated();

    void destroy();
}
