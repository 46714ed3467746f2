/*
 * FrameRenderer that clears every exported frame to a freshly picked random opaque color. It needs
 * no GL setup or teardown, so prepareRender and release have empty bodies, and the bindable target
 * and the frame time are ignored.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.util.MathUtil;

class ActivityRenderer implements FrameRenderer{
    final TestExportActivity activity;

    ActivityRenderer(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void renderFrame(ExportConfig config, Bindable bindable, long frameTimeUs) {
        // Alpha is fixed at 1, so the encoded frame is fully opaque whatever color comes back.
        GlUtil.clearColor(MathUtil.RandomUtil.randomColorWithAlpha(1f));
    }

    @Override
    public void prepareRender(EglCore eglCore, ExportConfig config, int cacheBufferWidth, int cacheBufferHeight) {

    }

    @Override
    public void release() {

    }
}
