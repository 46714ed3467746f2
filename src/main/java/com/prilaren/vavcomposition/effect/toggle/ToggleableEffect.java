/*
 * Abstract base for layer components that render a source texture into a target, with an on/off
 * flag. setIgnored stores the flag and invalidates the layer only when the value changes. toString
 * always prints this base class name, not the subclass name.
 */
package com.prilaren.vavcomposition.effect.toggle;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.layer.LayerComponent;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.pool.FboPool;

/**
 * 特效的开关
 */
public abstract class ToggleableEffect extends LayerComponent {
    private boolean ignored;

    /**
     * Implementations draw src into target, using fboPool for any temporary buffers.
     */
    public abstract void render(@NonNull FboPool fboPool, @NonNull Bindable target, @NonNull GlTexture src);

    // whether returns the original src texture
    // call invalidateLayer() to tell the layer to update rendering when value changed
    public abstract boolean isDefault();

    public final boolean isIgnored() {
        return ignored;
    }

    public final void setIgnored(boolean ignored) {
        if (this.ignored == ignored) {
            return;
        }
        this.ignored = ignored;
        // Only a real change reaches this point, so repeated equal calls cause no redraw.
        invalidateLayer();
    }

    @Override
    public String toString() {
        return ToggleableEffect.class.getSimpleName() + "{" +
                "ignore=" + isIgnored() +
                '}';
    }
}
