/*
 * Abstract base for layer components that draw a source texture into a target. It carries an
 * ignored flag that callers can read. setIgnored invalidates the layer only when the flag actually
 * flips, so setting the same value twice does nothing.
 */
package com.prilaren.vavcomposition.effect.filter;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.layer.LayerComponent;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.pool.FboPool;

public abstract class ToggleableRenderEffect extends LayerComponent {
    private boolean ignored;

    /**
     * Implementations draw src into target, taking any scratch buffers from fboPool.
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
        // Only reached on a real change, which keeps redundant invalidations out.
        invalidateLayer();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "ignore=" + isIgnored() +
                '}';
    }
}
