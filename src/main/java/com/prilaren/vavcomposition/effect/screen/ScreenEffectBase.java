/*
 * Abstract base for screen-level layer components that draw a source texture into a target. It
 * keeps an ignored flag for callers to read. setIgnored invalidates the layer only when the flag
 * changes value, and toString reports the flag.
 */
package com.prilaren.vavcomposition.effect.screen;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.layer.LayerComponent;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.pool.FboPool;

public abstract class ScreenEffectBase extends LayerComponent {
    private boolean ignored;

    /**
     * Implementations draw src into target, taking any temporary buffers from fboPool.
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
        // Reached only when the flag flips, so equal calls trigger no redraw.
        invalidateLayer();
    }

    @Override
    public String toString() {
        return "ScreenEffectBase{" +
                "forceIgnore=" + ignored +
                '}';
    }
}
