/*
 * Draws a 3D model whose materials are each textured by another layer's texture model.
 * bindLayerTextures maps material names to texture models through the layer's texture map, and
 * bindTexHolder supplies the model holder. renderContent needs both, plus a live scene and a
 * loaded model, before it draws. For each material it produces that layer's texture and draws the
 * material with it. updateContent, prepare and reset do nothing here.
 */
package com.prilaren.libtemplate.clip.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.holder.ModelHolder;
import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.model2.Model;
import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.texture.GlStateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class MultiTextureModel extends BaseLayerModel {
    /**
     * Keyed by material name; the values are other layers' models, which this class only reads
     * from.
     */
    private final Map<String, BaseTextureModel> texModels = new HashMap<>();
    private ModelHolder modelHolder;

    public MultiTextureModel(@NonNull ModelClipLayerBean layerBean, TemplateSceneRenderer scene) {
        super(layerBean, scene);
    }

    /**
     * Each map value names a model in models; only entries that resolve to a BaseTextureModel are
     * kept, and unknown or non-texture names are skipped.
     */
    public void bindLayerTextures(Map<String, ClipModel> models) {
        Map<String, String> layerTexMap = ((ModelClipLayerBean) layerBean).getLayerTexMap();
        if (layerTexMap == null) {
            return;
        }

        ClipModel clipModel;
        for (Map.Entry<String, String> entry : layerTexMap.entrySet()) {
            clipModel = models.get(entry.getValue());
            if (clipModel instanceof BaseTextureModel) {
                texModels.put(entry.getKey(), (BaseTextureModel) clipModel);
            }
        }
    }

    @Override
    protected void renderContent(@NonNull DrawContext dc, long timeUs, @Nullable Semaphore semaphore) {
        if (texModels.isEmpty() || modelHolder == null) {
            String msg = "drawInner " + layerBean.getResID() + ": holders are not ready";
            return;
        }

        TemplateSceneRenderer scene = sceneRef.get();
        if (scene == null) {
            String msg = "drawInner " + layerBean.getResID() + ": TemplateScene is null";
            return;
        }

        Model model = modelHolder.getModel();
        if (model == null) {
            String msg = "drawInner " + layerBean.getResID() + ": model3D is null";
            return;
        }

        // Camera, lights and blend mode are set once and shared by every material drawn below.
        applyCameraView(dc, scene.getCurrentCameraTrack());
        applyFlags(dc, scene.getActiveLightFlag());
        int blendMode = layerBean.getBlendMode();
        dc.setBlendMode(blendMode);

        int tex;
        // HashMap order decides the material draw order, so that order is not fixed.
        for (Map.Entry<String, BaseTextureModel> entry : texModels.entrySet()) {
            // As in BaseTextureModel, the program is released while each texture is produced and
            // re-enabled before drawing; with blending on, the offscreen texture is refreshed for
            // every material.
            scene.flushOutput();
            dc.unuseProgram();
            tex = entry.getValue().drawAndGetTexture(timeUs, semaphore);
            if (blendMode >= 0) {
                scene.renderOffscreen();
            }
            dc.useProgram();
            scene.restoreOutputViewport();

            // A material whose layer has no frame is skipped, while the rest are still drawn.
            if (tex == -1) {
                continue;
            }

            // Depth testing is turned on only for 3D layers and turned off after every material.
            if (layerBean.isEnable3D()) {
                GlStateUtil.enableDepthTest();
            }
            if (blendMode >= 0) {
                dc.bindBaseTexture(scene.getOffscreenTextureId());
            }
            dc.bindTexture(tex);
            // The material key tells the model which part to draw with the bound texture.
            model.drawMaterial(dc, entry.getKey());
            dc.unbindTexture();
            GlStateUtil.disableDepthTest();
        }
    }

    @Override
    public int getType() {
        // Distinguishes this type from BaseTextureModel, which returns 0.
        return 1;
    }

    @Override
    protected void updateContent(long timeUs, @Nullable Semaphore semaphore) {
    }

    @Override
    public void prepare(long timeUs, @Nullable Semaphore semaphore) {

    }

    @Override
    public void reset(long timeUs) {

    }

    @Override
    public void release() {
        super.release();

        // Drops the references only; the texture models are not released here.
        texModels.clear();
        modelHolder = null;
    }

    @Override
    public void bindTexHolder(ResHolder texHolder) {
        // Holders of any other type are ignored.
        if (!(texHolder instanceof ModelHolder)) {
            return;
        }

        modelHolder = (ModelHolder) texHolder;
    }

}
