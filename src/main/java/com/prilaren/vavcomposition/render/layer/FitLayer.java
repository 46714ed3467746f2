/*
 * Renders a LayerContainer into a temporary pooled framebuffer of the output's size, using an
 * Area2 fitted to the source's aspect ratio, then copies that framebuffer to the output with a
 * Texture2DFilter. Fit mode 1, the default, computes the area with fitInside; mode 0 uses
 * fitOutside. Flips are applied as texture-coordinate mirrors around the centre. A source must be
 * set before onRender.
 */
package com.prilaren.vavcomposition.render.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layer.LayerContainer;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.Area2;

public class FitLayer extends ReadableEffect {

    private LayerContainer source;

    private final Texture2DFilter effect = new Texture2DFilter();

    // 0: fitOutside, 1: fitInside
    private int fitMode = 1;

    private final Area2 fitRatio = new Area2();

    @Override
    public void onSeek(int level) {

    }

    @Override
    public void onRelease(@NonNull FboPool resourcePool) {
        if (effect.isInUse()) {
            effect.unuse();
        }
        effect.destroy();
    }

    @Override
    public void onRender(@NonNull FboPool fboPool, @NonNull Bindable output, boolean flipHorizontal, boolean flipVertical, float parentOpacity) {
        // A zero-height source would divide by zero in the aspect ratio below, so the output is
        // only cleared.
        if (MathUtil.Precision.equalFloat(source.getHeight(), 0f)) {
            output.begin();
            GlUtil.clearColor(0);
            output.end();
            return;
        }

        float ww = output.getWidth();
        float wh = output.getHeight();
        // Width over height as a double; for example, a 1920×1080 source gives 1.777….
        double wRatio = source.getWidth() * 1d / source.getHeight();

        if (fitMode == 0) {
            fitRatio.fitOutside(
                    (int) ww,
                    (int) wh,
                    wRatio
            );
        } else if (fitMode == 1) {
            fitRatio.fitInside(
                    (int) ww,
                    (int) wh,
                    wRatio
            );
        } else {
            // Any mode other than 0 or 1, which setFitMode accepts, fails here on the next render.
            throw new RuntimeException("新类型？？？");
        }

        RenderTarget renderTarget = fboPool.acquireSize(
                1,
                output.getWidth(),
                output.getHeight(),
                FitLayer.class.getName() + " onRender tempFB"
        );
        source.render(renderTarget, fitRatio);

        effect.reset();
        effect.setViewport(0, 0, output.getWidth(), output.getHeight());
        effect.use();

        effect.setProgress(parentOpacity);

        effect.getVertexMatrix().reset();
        effect.getTextureMatrix().reset();
        if (flipHorizontal) {
            GlMatrix projM = effect.getTextureMatrix();
            // Translating by 0.5 on both sides of the flip mirrors about the texture centre, so
            // coordinates stay in 0..1: u=0.2 maps to 0.8.
            projM.translate(0.5f, 0.5f, 0);
            projM.flipHorizontal();
            projM.translate(-0.5f, -0.5f, 0);
        }
        if (flipVertical) {
            GlMatrix projM = effect.getTextureMatrix();
            projM.translate(0.5f, 0.5f, 0);
            projM.flipVertical();
            projM.translate(-0.5f, -0.5f, 0);
        }

        // filter render
        effect.bindTexture(effect.getSamplerName(), renderTarget.getTexture());
        effect.draw(output);
        effect.unuse();
        // Returned to the pool only after the draw has sampled its texture.
        fboPool.recycle(renderTarget);
    }

    public LayerContainer getSource() {
        return source;
    }

    /**
     * Repeated calls with the same instance are ignored. getLayer() must return a node here,
     * because it is dereferenced without a null check.
     */
    public void setSource(LayerContainer source) {
        if (this.source == source) {
            return;
        }
        this.source = source;
        SceneNode layer = getLayer();
        layer.invalidate();
    }

    public void setFitMode(int fitMode) {
        if (this.fitMode == fitMode) {
            return;
        }
        this.fitMode = fitMode;
        getLayer().invalidate();
    }

}
