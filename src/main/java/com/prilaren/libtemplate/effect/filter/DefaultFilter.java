package com.prilaren.libtemplate.effect.filter;

import android.graphics.Rect;

/**
 * Holds the frame size shared by every node of an art-effect graph; the nodes keep a reference
 * to its viewport, so a new size reaches all of them.
 */
public class DefaultFilter {

    /**
     * Starts at 1080x1080, matching ArtEffectFilter's default width and height.
     */
    final Rect viewport = new Rect(0, 0, 1080, 1080);

    void setSize(int width, int height) {
        viewport.set(0, 0, width, height);
    }
}
