/*
 * A Bindable framebuffer-style target that carries a color texture and an optional depth texture,
 * with methods to attach, detach and read back pixels as Bitmaps.
 */
package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;

public interface RenderTarget extends Bindable {

    boolean generateFrameBuffer();

    int id();

    @Override
    int getWidth();

    @Override
    int getHeight();

    double getAspectRatio();

    int getPixelCount();

    Bitmap readPixels(int x, int y, int width, int height);

    void setTexture(GlTexture texture);

    GlTexture getTexture();

    boolean isBound();

    Bitmap getBitmap();

    GlTexture getDepthTexture();

    GlTexture detachTexture();

    GlTexture detachDepthTexture();

    boolean hasFrameBuffer();

    void setDepthTexture(GlTexture texture);

    void destroy();
}
