/*
 * Contract for scene nodes that hold layer components: an ordered list of render-effect children,
 * an ordered list of effects, an optional mask and filter, and a renderer. setMask and setFilter
 * return the component they replace, and the clear methods return what they removed, so callers
 * can reuse or inspect them.
 */
package com.prilaren.vavcomposition.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.effect.filter.ToggleableRenderEffect;
import com.prilaren.vavcomposition.effect.ignorable.IgnorableLayer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.effect.screen.ScreenEffectBase;
import com.prilaren.vavcomposition.effect.toggle.ToggleableEffect;
import com.prilaren.vavcomposition.scene.SceneNode;

import java.util.List;

public interface LayerContainer extends SceneNode {
    List<ToggleableRenderEffect> getChildren();

    List<ToggleableEffect> getEffects();

    IgnorableLayer getMask();

    ScreenEffectBase getFilter();

    ReadableEffect getRenderer();

    IgnorableLayer setMask(IgnorableLayer layer);

    ScreenEffectBase setFilter(ScreenEffectBase layer);

    void setRenderer(ReadableEffect layer);

    void appendChild(ToggleableRenderEffect child);

    /**
     * deal is the insert position, in 0..size; appendChild passes the current size.
     */
    void insertChild(int deal, @NonNull ToggleableRenderEffect child);

    void removeChild(ToggleableRenderEffect child);

    List<ToggleableRenderEffect> clearChildren();

    void appendEffect(ToggleableEffect obj);

    void insertEffect(int i, @NonNull ToggleableEffect obj);

    void removeEffect(ToggleableEffect obj);

    List<ToggleableEffect> clearEffects();
}
