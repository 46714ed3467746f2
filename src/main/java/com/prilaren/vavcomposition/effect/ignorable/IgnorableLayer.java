/*
 * Abstract layer component that can be forced out of rendering. Subclasses implement render, which
 * draws from an input texture into an output texture using pooled framebuffers, and isVisible. The
 * force-ignore flag is kept here, and changing it invalidates the layer.
 */
package com.prilaren.vavcomposition.effect.ignorable;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.layer.LayerComponent;

public abstract class IgnorableLayer extends LayerComponent {

    private boolean forceIgnore;

    public abstract void render(@NonNull FboPool pool, @NonNull Bindable baseTarget,
                       @NonNull GlTexture inputTex, @NonNull GlTexture outputTex);

    public final boolean isForceIgnore() {
        return forceIgnore;
    }

    public final void setForceIgnore(boolean forceIgnore) {
        // Returns early on an unchanged value, so setting the same flag twice does not invalidate
        // the layer again.
        if (this.forceIgnore == forceIgnore) {
            return;
        }
        this.forceIgnore = forceIgnore;
        invalidateLayer();
    }

    public abstract boolean isVisible();

    @Override
    public String toString() {
        return IgnorableLayer.class.getSimpleName() + "{" +
                "forceIgnore=" + forceIgnore +
                '}';
    }
}
