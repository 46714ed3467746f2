/*
 * A scene node whose content comes from one ReadableEffect renderer, drawn with the node's flip
 * flags and opacity and then passed through the node's chain of active render-effect children.
 * With no active child, the renderer draws straight into the target. Otherwise it draws into a
 * pooled buffer, and each active child renders from the previous buffer into the next, the last
 * one into the target. Mask, filter and effects are held for a parent to apply, so changing them
 * invalidates the parent, while renderer and child changes invalidate this node. Components are
 * released with onRelease(pool) when they are replaced, removed or cleared.
 */
package com.prilaren.vavcomposition.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.effect.filter.ToggleableRenderEffect;
import com.prilaren.vavcomposition.effect.ignorable.IgnorableLayer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.effect.screen.ScreenEffectBase;
import com.prilaren.vavcomposition.effect.toggle.ToggleableEffect;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.RenderNode;
import com.prilaren.vavcomposition.functional.Preconditions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupLayer extends RenderNode implements LayerContainer {

    private final List<ToggleableRenderEffect> children = new LinkedList<>();
    private final List<ToggleableEffect> effectList = new LinkedList<>();

    // layer components
    private IgnorableLayer mask;
    private ScreenEffectBase filter;
    /**
     * Non-null after construction: the constructor calls setRenderer, which rejects null, and
     * detachRenderer nulls it only inside setRenderer just before it is reassigned.
     */
    private ReadableEffect renderer;

    public GroupLayer(@NonNull FboPool pool, @NonNull ReadableEffect renderer) {
        super(pool);
        setRenderer(renderer);
    }

    /**
     * Detaches the old mask and calls its onRelease(pool) before returning it to the caller.
     */
    private IgnorableLayer takeMask() {
        IgnorableLayer oldMask = mask;
        if (oldMask != null) {
            oldMask.detachLayer();
            mask.onRelease(pool);
            mask = null;
        }
        return oldMask;
    }

    /**
     * Releases the filter the same way takeMask releases the mask.
     */
    private ScreenEffectBase takeFilter() {
        ScreenEffectBase oldFilter = filter;
        if (oldFilter != null) {
            oldFilter.detachLayer();
            filter.onRelease(pool);
            filter = null;
        }
        return oldFilter;
    }

    /**
     * Only called from setRenderer, which assigns the new renderer straight after.
     */
    private void detachRenderer() {
        if (renderer != null) {
            renderer.detachLayer();
            renderer.onRelease(pool);
            renderer = null;
        }
    }

    @Override
    protected void onDraw(@NonNull FboPool pool, @NonNull Bindable target) {
        // Holds whenever setRenderer has completed, so this mainly guards a renderer that failed
        // to attach.
        Preconditions.requireTrue(() -> renderer != null);
        final int W = target.getWidth();
        final int H = target.getHeight();
        // Counts active children (neither ignored nor default) so the chain knows which one is
        // last.
        int count = 0;
        for (int i = 0, size = children.size(); i < size; i++) {
            ToggleableRenderEffect child = children.get(i);
            if (!child.isIgnored() && !child.isDefault()) {
                count++;
            }
        }
        // With no active children, no pooled buffer is used at all.
        if (count == 0) {
            renderer.onRender(pool, target, isFlipHorizontal(), isFlipVertical(), getOpacity());
        } else {
            // Example with 2 active children: renderer into A; child 1 A to B, recycle A; child 2
            // B to target, recycle B.
            RenderTarget srcRT;
            {
                srcRT = pool.acquireSize(1, W, H, getDebugName() + " onRender srcETarget");
                renderer.onRender(pool, srcRT, isFlipHorizontal(), isFlipVertical(), getOpacity());
            }
            // draw children effect
            // 最后一个会从虚拟纹理绘制到目标上
            // 其他会从虚拟纹理绘制到下一个虚拟的纹理上
            RenderTarget oeTarget;
            {
                ToggleableRenderEffect child;
                // cur counts children already drawn; cur == count - 1 picks the last active one,
                // and cur < count ends the loop after it.
                for (int i = 0, size = children.size(), cur = 0; i < size && cur < count; i++) {
                    child = children.get(i);
                    if (!child.isIgnored() && !child.isDefault()) {
                        if (cur == count - 1) {
                            child.render(pool, target, srcRT.getTexture());
                            pool.recycle(srcRT);
                        } else {
                            oeTarget = pool.acquireSize(1, W, H, getDebugName() + " onRender oeTarget");
                            child.render(pool, oeTarget, srcRT.getTexture());
                            pool.recycle(srcRT);
                            srcRT = oeTarget;
                        }
                        cur++;
                    }
                }
            }
        }
    }

    /**
     * The snapshot is taken before release, so the returned children are already detached and
     * released.
     */
    @Override
    public List<ToggleableRenderEffect> clearChildren() {
        ArrayList<ToggleableRenderEffect> removedChildren = new ArrayList<>(children);
        for (ToggleableRenderEffect child : children) {
            child.detachLayer();
            child.onRelease(pool);
        }
        children.clear();
        invalidate();
        return removedChildren;
    }

    @Override
    public List<ToggleableRenderEffect> getChildren() {
        return children;
    }

    @Override
    public List<ToggleableEffect> getEffects() {
        return effectList;
    }

    @Override
    public IgnorableLayer getMask() {
        return mask;
    }

    @Override
    public ScreenEffectBase getFilter() {
        return filter;
    }

    @Override
    public ReadableEffect getRenderer() {
        return renderer;
    }

    /**
     * Passing the current mask back in releases it and attaches it again; the returned old mask is
     * already released.
     */
    @Override
    public IgnorableLayer setMask(IgnorableLayer layer) {
        IgnorableLayer oldMask = takeMask();
        if (layer != null) {
            layer.attachLayer(this);
        }
        mask = layer;
        invalidateParent();
        return oldMask;
    }

    @Override
    public ScreenEffectBase setFilter(ScreenEffectBase layer) {
        ScreenEffectBase oldFilter = takeFilter();
        if (layer != null) {
            layer.attachLayer(this);
        }
        filter = layer;
        invalidateParent();
        return oldFilter;
    }

    /**
     * Null throws before the old renderer is touched. A layer attached elsewhere makes attachLayer
     * throw after the old renderer was released and the field nulled.
     */
    @Override
    public void setRenderer(ReadableEffect layer) {
        if (layer == null) {
            throw new NullPointerException("require not null.");
        }
        detachRenderer();
        layer.attachLayer(this);
        renderer = layer;
        invalidate();
    }

    @Override
    public void appendChild(ToggleableRenderEffect child) {
        LayerAppender.appendChild(this, child);
    }

    /**
     * Attaches before adding, so an already-attached child throws before the list changes.
     */
    @Override
    public void insertChild(int position, @NonNull ToggleableRenderEffect child) {
        child.attachLayer(this);
        children.add(position, child);
        invalidate();
    }

    @Override
    public void removeChild(@NonNull ToggleableRenderEffect child) {
        child.detachLayer();
        child.onRelease(pool);
        children.remove(child);
        invalidate();
    }


    @Override
    public void appendEffect(ToggleableEffect effect) {
        LayerAppender.appendEffect(this, effect);
    }

    /**
     * Invalidates the parent because effects are applied by whoever draws this node, not in
     * onDraw.
     */
    @Override
    public void insertEffect(int position, @NonNull ToggleableEffect effect) {
        effect.attachLayer(this);
        effectList.add(position, effect);
        invalidateParent();
    }

    @Override
    public void removeEffect(ToggleableEffect effect) {
        effect.detachLayer();
        effect.onRelease(pool);
        effectList.remove(effect);
        invalidateParent();
    }

    @Override
    public List<ToggleableEffect> clearEffects() {
        ArrayList<ToggleableEffect> removedEffects = new ArrayList<>(effectList);
        for (ToggleableEffect effect : effectList) {
            effect.detachLayer();
            effect.onRelease(pool);
        }
        effectList.clear();
        invalidateParent();
        return removedEffects;
    }

    @Override
    public void releaseResources() {
        // The renderer, children, filter, effects and mask are all given onRelease(pool) before the
        // node's own resources are released.
        if (renderer != null) {
            renderer.onRelease(pool);
        }
        for (ToggleableRenderEffect child : children) {
            child.onRelease(pool);
        }
        if (filter != null) {
            filter.onRelease(pool);
        }
        for (ToggleableEffect effect : effectList) {
            effect.onRelease(pool);
        }
        if (mask != null) {
            mask.onRelease(pool);
        }

        super.releaseResources();
    }
}
