/*
 * Base for parts held by a LayerContainer: records the single container each part is attached to
 * and lets the part trigger redraws through it.
 */
package com.prilaren.vavcomposition.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.SceneNode;

public abstract class LayerComponent {
    protected final String name = getClass().getSimpleName();
    private LayerContainer layer;

    /**
     * Attach and detach must alternate: attaching while attached, or detaching while detached,
     * throws IllegalStateException.
     */
    public final void attachLayer(LayerContainer layer) {
        if (this.layer != null) {
            throw new IllegalStateException("has attached to " + this.layer
                    + ", can't attach to " + layer);
        }
        this.layer = layer;
    }

    public final void detachLayer() {
        if (layer == null) {
            throw new IllegalStateException("no layer attached to.");
        }
        layer = null;
    }

    protected LayerContainer getLayer() {
        return layer;
    }

    /**
     * Invalidates the container's parent, which is where mask, filter and effects are applied;
     * does nothing while detached.
     */
    public final void invalidateLayer() {
        SceneNode node = getLayer();
        if (node != null) {
            node.invalidateParent();
        }
    }

    /**
     * Invalidates the container itself, for changes to its own content; does nothing while
     * detached.
     */
    public final void requestLayerRedraw() {
        SceneNode node = getLayer();
        if (node != null) {
            node.invalidate();
        }
    }

    public abstract void onRelease(@NonNull FboPool pool);
}
