/*
 * Contract the exporter drives: prepareRender once with the current EGL context and output size,
 * then renderFrame for each frame time in microseconds.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl2.Bindable;

public interface FrameRenderer {
    void renderFrame(ExportConfig config, Bindable bindable, long frameTimeUs);
    void prepareRender(EglCore eglCore, ExportConfig config, int cacheBufferWidth, int cacheBufferHeight);
    void release();
}
