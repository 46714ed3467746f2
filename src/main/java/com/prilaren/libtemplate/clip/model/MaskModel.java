/*
 * A texture layer drawn into its own frame buffer instead of the scene output, so other layers can
 * use the result as a mask through getMaskTextureId. The buffer is created in prepare and freed in
 * reset and release, so the id is -1 outside that window. Drawing reuses the parent's texture
 * pipeline and quad but always uses blend mode -1.
 */
package com.prilaren.libtemplate.clip.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.concurrent.Semaphore;

public class MaskModel extends BaseTextureModel {
    protected static final String TAG = "MaskModel";

    private FrameBuffer maskBuffer;

    public MaskModel(@NonNull ClipLayerBean layerBean, TemplateSceneRenderer scene) {
        super(layerBean, scene);
    }

    public int getMaskTextureId() {
        // Returns -1 before the first prepare and after reset or release.
        return maskBuffer == null ? -1 : maskBuffer.getTextureId();
    }

    @Override
    public void reset(long timeUs) {
        super.reset(timeUs);

        if (maskBuffer != null) {
            maskBuffer.release();
            maskBuffer = null;
        }
    }

    @Override
    public void prepare(long timeUs, @Nullable Semaphore semaphore) {
        super.prepare(timeUs, semaphore);

        if (maskBuffer == null) {
            maskBuffer = new FrameBuffer();
        }
    }

    @Override
    public void release() {
        super.release();

        if (maskBuffer != null) {
            maskBuffer.release();
            maskBuffer = null;
        }
    }

    @Override
    protected void renderContent(@NonNull DrawContext drawContext, long timeUs, @Nullable Semaphore semaphore) {
        TemplateSceneRenderer scene = sceneRef.get();
        if (scene == null) {
            return;
        }

        // Skips drawing until prepare has created the buffer.
        if (maskBuffer == null) {
            return;
        }

        scene.flushOutput();
        drawContext.unuseProgram();
        int tex = drawAndGetTexture(timeUs, semaphore);
        drawContext.useProgram();
        if (tex == -1) {
            scene.restoreOutputViewport();
            return;
        }
        // clearFrame is given maskBuffer, and the draw below is followed by maskBuffer.unbind, so
        // the quad lands in the mask buffer rather than the output.
        scene.clearFrame(maskBuffer);

        // No blending against an offscreen base texture for masks.
        drawContext.setBlendMode(-1);
        applyMask(drawContext, timeUs);
        applyCameraView(drawContext, scene.getCurrentCameraTrack());
        applyFlags(drawContext, scene.getActiveLightFlag());
        drawTexture(drawContext, tex);
        maskBuffer.unbind();

        // Restores the output viewport on both the success and the -1 path.
        scene.restoreOutputViewport();
    }

}
