/*
 * Renders a blurred copy of a source texture into a target. A 0 to 1 radius is mapped to a pixel
 * radius that grows faster above 0.5. When that radius is above 1 and fits the target, the source
 * is first drawn into a buffer shrunk by that radius. The shared program and the lazily built
 * chain run on every frame, and onRelease frees both. The result goes to a pooled full-size buffer
 * and is then copied into the target.
 */
package com.prilaren.vavcomposition.effect.filter;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.filter.blur.shader.BlurFilter;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.filter.NodeOutput;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.util.MathUtil;

public class BlurEffect extends ToggleableRenderEffect {

    /**
     * setRadius clamps to this range.
     */
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 1;

    private final Texture2DFilter program = new Texture2DFilter();

    /**
     * Built on the first render, because it needs the FboPool passed there. onRelease releases it
     * only if a render has happened.
     */
    private BlurFilter chain;

    private float radius;

    /**
     * Stored as given; only setRadius clamps it to [MIN_VALUE, MAX_VALUE].
     */
    public BlurEffect(float radius) {
        this.radius = radius;
    }

    public BlurEffect() {
        this(0f);
    }

    @Override
    public void onRelease(@NonNull FboPool fboPool) {
        if (chain != null) {
            chain.release();
        }
        program.destroy();
    }

    @Override
    public boolean isDefault() {
        // A zero radius counts as no blur.
        return MathUtil.Precision.equalFloat(radius, 0f);
    }

    @Override
    public void render(@NonNull FboPool fboPool, @NonNull Bindable target, @NonNull GlTexture src) {
        if (chain == null) {
            chain = new BlurFilter(fboPool);
        }
        int width = target.getWidth();
        int height = target.getHeight();
        float actualRadius;
        // Maps 0..0.5 to 0..15 pixels and 0.5..1 to 15..50. For example, 0.25 gives 7.5 and 1
        // gives 15 + 0.5 * 70 = 50.
        if (radius < 0.5f) {
            actualRadius = radius * 30;
        } else {
            actualRadius = 15 + (radius - 0.5f) * 70;
        }

        // Holds the blurred result at full target size until it is copied into target; it is
        // recycled at the end of the method.
        RenderTarget fbo = fboPool.acquireSize(
                1,
                width, height,
                BlurEffect.class.getName() + " onRender blurFB");
        // Downscaling is skipped when the radius is at most 1, or when either side is smaller than
        // the radius, which would round a scaled side toward zero.
        if (actualRadius > 1 && width >= actualRadius && height >= actualRadius) {
            // blur a downscaled copy
            int scaledWidth = Math.round(width / actualRadius);
            int scaledHeight = Math.round(height / actualRadius);
            RenderTarget scaledTarget = fboPool.acquireSize(
                    1,
                    scaledWidth, scaledHeight,
                    BlurEffect.class.getName() + " onRender blurFB");
            program.ensureReady();
            program.use();
            program.setViewport(0, 0, scaledWidth, scaledHeight);
            program.bindTexture(program.getSamplerName(), src);
            program.runScoped(scaledTarget);
            program.unuse();

            // The chain reads the shrunk copy through the NodeOutput supplier. scaledTarget must
            // stay unrecycled until chain.render has run.
            chain.setBlurRadius(actualRadius);
            chain.setInput(0, new NodeOutput(scaledTarget::getTexture, null));
            chain.setSize(width, height);
            chain.render(fbo);

            fboPool.recycle(scaledTarget);
        } else {
            // Without downscaling, the chain reads src directly at the same radius.
            chain.setBlurRadius(actualRadius);
            chain.setInput(0, new NodeOutput(() -> src, null));
            chain.setSize(width, height);
            chain.render(fbo);
        }

        // Copies the blurred buffer into the caller's target at its full viewport before the
        // buffer goes back to the pool.
        program.ensureReady();
        program.use();
        program.setViewport(0, 0, target.getWidth(), target.getHeight());
        program.bindTexture(program.getSamplerName(), fbo.getTexture());
        program.runScoped(target);
        program.unuse();
        fboPool.recycle(fbo);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        // Clamps first, then invalidates the layer only when the value really changes, so repeated
        // equal calls do not cause redraws.
        radius = MathUtil.clampFloat(radius, MIN_VALUE, MAX_VALUE);
        if (!MathUtil.Precision.equalFloat(this.radius, radius)) {
            this.radius = radius;
            getLayer().invalidate();
        }
    }
}
