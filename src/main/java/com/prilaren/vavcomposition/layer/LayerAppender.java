/*
 * Appends by inserting at the current list size, so additions go through the container's own
 * insertChild or insertEffect and get the same attach and invalidation steps.
 */
package com.prilaren.vavcomposition.layer;

import com.prilaren.vavcomposition.effect.filter.ToggleableRenderEffect;
import com.prilaren.vavcomposition.effect.toggle.ToggleableEffect;

public final class LayerAppender {

    public static void appendEffect(LayerContainer layerContainer, ToggleableEffect effect) {
        layerContainer.insertEffect(layerContainer.getEffects().size(), effect);
    }

    public static void appendChild(LayerContainer layerContainer, ToggleableRenderEffect child) {
        layerContainer.insertChild(layerContainer.getChildren().size(), child);
    }
}
