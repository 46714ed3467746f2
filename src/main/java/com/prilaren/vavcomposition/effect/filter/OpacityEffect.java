/*
 * Draws a source texture into a target with a uniform opacity applied by a shared Texture2DFilter
 * program. An opacity of 1 or more reports itself as default. setOpacity clamps the value and
 * invalidates the owning layer only on a change.
 */
package com.prilaren.vavcomposition.effect.filter;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.util.MathUtil;

public class OpacityEffect extends ToggleableRenderEffect {

    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 1;

    private final Texture2DFilter program = new Texture2DFilter();

    /**
     * 0 is fully transparent and 1 is unchanged.
     */
    private float opacity = 1f;   // percent [0f~1f]

    public OpacityEffect(float opacity) {
        // Stored as given; only setOpacity clamps it to [0, 1].
        this.opacity = opacity;
    }

    public OpacityEffect() {
        this(1f);
    }

    @Override
    public void onRelease(@NonNull FboPool fboPool) {
        program.destroy();
    }

    @Override
    public boolean isDefault() {
        // Uses greater-or-equal, so any value at or above 1 counts as no change.
        return MathUtil.Precision.greaterOrEqualFloat(opacity, 1f);
    }

    @Override
    public void render(@NonNull FboPool fboPool, @NonNull Bindable target, @NonNull GlTexture src) {
        // If the program cannot be prepared, the method returns without drawing, leaving target
        // unchanged.
        if (!program.ensureReady()) {
            String tag = "onRender: " + program + " init failed?????????????????????";
            return;
        }
        program.use();
        program.setViewport(0, 0, target.getWidth(), target.getHeight());
        program.bindTexture(program.getSamplerName(), src);
        // Set after binding and before runScoped, so the draw uses the current value.
        program.setOpacity(opacity);
        program.runScoped(target);
        program.unuse();
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        // Clamps, then updates and invalidates only when the value differs. The null check lets
        // this be called before the effect is attached to a layer.
        opacity = MathUtil.clampFloat(opacity, MIN_VALUE, MAX_VALUE);
        if (!MathUtil.Precision.equalFloat(this.opacity, opacity)) {
            this.opacity = opacity;
            SceneNode layer = getLayer();
            if (layer != null) {
                layer.invalidate();
            }
        }
    }
}
