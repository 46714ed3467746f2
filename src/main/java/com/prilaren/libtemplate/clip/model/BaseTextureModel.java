/*
 * Turns one clip layer's video or image texture into a drawn quad, passing it through optional
 * effect players and an optional chroma pass on the way. bindTexHolder must run first, because it
 * builds the quad's vertex and texture-coordinate buffers from the holder's display size. Each
 * frame, prepare seeks the holder and sizes the effect players and chroma pass. renderContent then
 * calls drawAndGetTexture, which waits for the frame and chains holder texture, effects and chroma
 * into one texture id, and finally drawTexture. A texture id of -1 means no frame anywhere in this
 * chain and is passed through untouched.
 */
package com.prilaren.libtemplate.clip.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.holder.TextureHolder;
import com.prilaren.libtemplate.model.WrapMode;
import com.prilaren.libtemplate.render.Player;
import com.prilaren.libtemplate.render.PlayerFactory;
import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.render.effect.ChromaProcessor;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;
import com.prilaren.libtemplate.texture.GlStateUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class BaseTextureModel extends BaseLayerModel {
    protected static final String TAG = "BaseTextureModel";

    protected TextureHolder texHolder;
    protected FloatBuffer vertexBuffer, texCoordBuffer;

    /**
     * Effect players in layer order; each one's output texture is the next one's input.
     */
    private final List<Player> effectRenderers = new ArrayList<>();
    /**
     * Sized by the sum of the players' getState values; null when that sum is zero.
     */
    private Semaphore effectSemaphore;
    private ChromaProcessor chromaProcessor;
    /**
     * Created only together with chromaProcessor, so a non-null frameBuffer also guarantees a
     * non-null chromaProcessor in the methods below.
     */
    private FrameBuffer frameBuffer;

    public BaseTextureModel(@NonNull ClipLayerBean layerBean, TemplateSceneRenderer scene) {
        super(layerBean, scene);
        initEffects();
        initChroma();
    }

    private void initEffects() {
        effectRenderers.clear();

        List<EffectBean> list = layerBean.getEffects();
        if (list == null || list.isEmpty()) {
            return;
        }

        int count = 0;
        for (EffectBean bean : list) {
            // Effect types the factory returns null for are skipped, so the list may hold fewer
            // players than the layer has effects.
            Player renderer = PlayerFactory.createPlayer(bean.getType());
            if (renderer == null) {
                continue;
            }

            renderer.setEffect(bean);
            count += renderer.getState();
            effectRenderers.add(renderer);
        }

        effectSemaphore = count == 0 ? null : new Semaphore(count);
    }

    private void initChroma() {
        ChromaBean bean = layerBean.getChroma();
        boolean needFbo = bean != null;
        if (bean != null) {
            chromaProcessor = new ChromaProcessor();
            chromaProcessor.setColor(bean.getColor());
            chromaProcessor.setParams(bean.getIntensity(), bean.getShadow());
        }

        if (needFbo) {
            frameBuffer = new FrameBuffer();
        }
    }

    /**
     * Feeds the texture through every effect player in turn and returns the last output. With no
     * players, or tex -1, the input comes back as is.
     */
    protected int applyEffects(int tex, long timeUs) {
        if (!effectRenderers.isEmpty() && tex != -1) {
            for (Player renderer : effectRenderers) {
                tex = renderer.getFrameAt(tex, timeUs);
            }
        }

        return tex;
    }

    /**
     * Draws the bound quad with tex. Depth testing is turned on only for 3D layers but always
     * turned off afterwards, so no depth state leaks to the next layer.
     */
    protected void drawTexture(@NonNull DrawContext drawContext, int tex) {
        if (layerBean.isEnable3D()) {
            GlStateUtil.enableDepthTest();
        }

        drawContext.setPositions(vertexBuffer, 3);
        drawContext.setTexCoords(texCoordBuffer, 2);
        drawContext.bindTexture(tex);
        drawContext.setTextureParams(WrapMode.getGLValue(layerBean.getTexWrapMode()));
        // Six indices are the two triangles of the four-vertex quad; positions have 3 components
        // and texture coordinates have 2.
        drawContext.drawShortElements(BufferUtil.QUAD_INDICES, 6);
        drawContext.unbindTexture();

        GlStateUtil.disableDepthTest();
    }

    /**
     * Renders tex through the chroma processor into frameBuffer and returns that buffer's texture.
     * Without a chroma setting, or with tex -1, the input is returned.
     */
    protected int applyChroma(int tex) {
        if (frameBuffer != null && tex != -1) {
            chromaProcessor.process(tex, frameBuffer);
            return frameBuffer.getTextureId();
        }

        return tex;
    }

    public float getOffsetX() {
        // The first vertex is (-halfWidth, -halfHeight), so this gives the half width; for
        // example, scale 1 on a 1080-wide display returns 540.
        return vertexBuffer == null ? 0 : -vertexBuffer.get(0);
    }

    public float getOffsetY() {
        return vertexBuffer == null ? 0 : -vertexBuffer.get(1);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void reset(long timeUs) {
        updateContent(timeUs, null);

        for (Player renderer : effectRenderers) {
            renderer.prepare();
        }

        if (frameBuffer != null) {
            frameBuffer.release();
            chromaProcessor.release();
        }
    }

    @Override
    public void prepare(long timeUs, @Nullable Semaphore semaphore) {
        updateContent(timeUs, semaphore);

        // The effect players get the effect semaphore only when the caller passes one; otherwise
        // they get null.
        Semaphore smp = semaphore == null ? null : effectSemaphore;
        int permits = smp == null ? 0 : smp.availablePermits();
        // Falls back to 1080x1080 when no holder is bound yet.
        int width = texHolder == null ? 1080 : texHolder.getScaledWidth();
        int height = texHolder == null ? 1080 : texHolder.getScaledHeight();
        for (Player renderer : effectRenderers) {
            renderer.setSize(width, height);
            renderer.setSemaphore(smp);
        }
        // Blocks until the number of permits that was free when sampled can be taken again, then
        // hands them back in finally, so prepare returns only after the players have returned
        // those permits. An interrupt is swallowed.
        if (smp != null && permits > 0) {
            try {
                smp.acquire(permits);
            } catch (InterruptedException ignore) {
            } finally {
                smp.release(permits);
            }
        }

        if (frameBuffer != null) {
            chromaProcessor.setSize(width, height);
        }
    }

    @Override
    public void release() {
        // Frees the effect players and chroma objects and drops the buffers and holder, so
        // bindTexHolder is needed again before anything is drawn.
        super.release();

        for (Player renderer : effectRenderers) {
            renderer.release();
        }
        effectRenderers.clear();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
            chromaProcessor.release();
            chromaProcessor = null;
        }

        vertexBuffer = null;
        texCoordBuffer = null;
        texHolder = null;
    }

    @Override
    public void bindTexHolder(ResHolder holder) {
        // Holders of any other type are ignored and leave the current buffers in place.
        if (!(holder instanceof TextureHolder)) {
            return;
        }

        TextureHolder texHolder = (TextureHolder) holder;

        float[] scales = layerBean.getTexScale();
        float quadWidthHalf = scales[0] * 0.5f * texHolder.getDisplayWidth();
        float quadHeightHalf = scales[1] * 0.5f * texHolder.getDisplayHeight();
        // A quad centred on the origin, scaled by the layer's texture scale. For example, scale
        // {1,1} on a 1080x1920 display gives corners at ±540 and ±960.
        float[] rectVtx = new float[]{
                -quadWidthHalf, -quadHeightHalf, 0,
                quadWidthHalf, -quadHeightHalf, 0,
                quadWidthHalf, quadHeightHalf, 0,
                -quadWidthHalf, quadHeightHalf, 0};
        vertexBuffer = BufferUtil.createFloatBuffer(rectVtx);

        float[] offsets = layerBean.getTexOffset();
        // The pixel offset becomes a texture-space shift: an X offset of 108 on width 1080 moves U
        // by 0.1. V is negated, so a positive Y offset lowers V.
        float texOffsetU = 1.f * offsets[0] / texHolder.getDisplayWidth();
        float texOffsetV = -1.f * offsets[1] / texHolder.getDisplayHeight();
        float texScaleU = scales[0];
        float texScaleV = scales[1];
        // Coordinates span 0.5 ± scale/2. At scale 2 this gives -0.5 to 1.5, which is why the
        // layer's wrap mode matters in drawTexture.
        float[] texCoord = {
                0.5f - texScaleU * 0.5f + texOffsetU, 0.5f - texScaleV * 0.5f + texOffsetV,
                0.5f + texScaleU * 0.5f + texOffsetU, 0.5f - texScaleV * 0.5f + texOffsetV,
                0.5f + texScaleU * 0.5f + texOffsetU, 0.5f + texScaleV * 0.5f + texOffsetV,
                0.5f - texScaleU * 0.5f + texOffsetU, 0.5f + texScaleV * 0.5f + texOffsetV};
        texCoordBuffer = BufferUtil.createFloatBuffer(texCoord);

        this.texHolder = texHolder;
    }

    /**
     * Returns -1 when no holder is bound; otherwise waits for the holder's frame before the
     * effects and chroma read its texture.
     */
    public int drawAndGetTexture(long timeUs, @Nullable Semaphore semaphore) {
        if (texHolder == null) {
            String msg = "drawAndGetTexture " + layerBean.getResID() + ": mHolder is null";
            return -1;
        }

        texHolder.awaitFrame(semaphore);

        return applyChroma(applyEffects(texHolder.getTextureId(), timeUs));
    }

    @Override
    protected void updateContent(long timeUs, @Nullable Semaphore semaphore) {
        if (texHolder == null) {
            String msg = "seekResTo " + layerBean.getResID() + ": mTexHolder is null";
            return;
        }

        // A null semaphore selects a plain seek; otherwise seekSync is handed the semaphore.
        if (semaphore == null) {
            texHolder.seek(timeUs);
        } else {
            texHolder.seekSync(timeUs, semaphore);
        }
    }

    @Override
    protected void renderContent(@NonNull DrawContext drawContext, long timeUs, @Nullable Semaphore semaphore) {
        TemplateSceneRenderer scene = sceneRef.get();
        if (scene == null) {
            return;
        }

        // The scene output is flushed and the layer program is released while the frame, effects
        // and chroma are produced, then re-enabled afterwards.
        scene.flushOutput();
        drawContext.unuseProgram();
        int tex = drawAndGetTexture(timeUs, semaphore);
        int blendMode = layerBean.getBlendMode();
        // A non-negative blend mode makes the scene render offscreen; its texture is then bound as
        // the base texture to blend against.
        if (blendMode >= 0) {
            scene.renderOffscreen();
        }
        drawContext.useProgram();
        // The output viewport is restored even when tex is -1, so returning early leaves the scene
        // state consistent.
        scene.restoreOutputViewport();

        if (tex == -1) {
            return;
        }

        drawContext.setBlendMode(blendMode);
        if (blendMode >= 0) {
            drawContext.bindBaseTexture(scene.getOffscreenTextureId());
        }

        applyMask(drawContext, timeUs);
        applyCameraView(drawContext, scene.getCurrentCameraTrack());
        applyFlags(drawContext, scene.getActiveLightFlag());
        drawTexture(drawContext, tex);
    }

}
