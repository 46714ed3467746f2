package com.prilaren.libtemplate.camera;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.gl.render.DrawContext;

// Element becomes active within
// [startTime, endTime)
public interface TimedElement {
    // update for drawing
    void update(long currentTime);
    boolean isActive(long currentTime);
    void apply(@NonNull DrawContext context);
}
