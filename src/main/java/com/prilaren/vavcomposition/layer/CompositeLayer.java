/*
 * Composites child scene nodes, then runs its own chain of render-effect children over the merged
 * result. onMergeRender handles one child index per call. On the last index, with at least one
 * active child effect, the merge goes into a pooled buffer. The effects then pass that buffer
 * along in list order, and the last one writes to the real target. renderChildAtScreen lets each
 * LayerContainer child add its own filter and effect chain, and onMergeRender lets such a child's
 * usable mask draw in place of the normal merge. Components attach through LayerComponent, so each
 * belongs to one container at a time.
 */
package com.prilaren.vavcomposition.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.effect.filter.ToggleableRenderEffect;
import com.prilaren.vavcomposition.effect.ignorable.IgnorableLayer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.effect.screen.ScreenEffectBase;
import com.prilaren.vavcomposition.effect.toggle.ToggleableEffect;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.RenderGroup;
import com.prilaren.vavcomposition.scene.DebugFlags;
import com.prilaren.vavcomposition.scene.SceneNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Has no renderer of its own: getRenderer returns null and setRenderer throws, so its content
 * comes only from its child scene nodes.
 */
public class CompositeLayer extends RenderGroup implements LayerContainer {

    /**
     * Render effects applied in list order to this group's merged output; only entries that are
     * neither ignored nor default take part.
     */
    private final List<ToggleableRenderEffect> children = new LinkedList<>();
    /**
     * Effects that a parent applies when it draws this layer as a child (see renderChildAtScreen),
     * so changes here invalidate the parent rather than this node.
     */
    private final List<ToggleableEffect> effectList = new LinkedList<>();

    // layer components
    private IgnorableLayer mask;
    /**
     * Like the mask, a parent reads this when drawing this layer, which is why setting it calls
     * invalidateParent.
     */
    private ScreenEffectBase filter;

    public CompositeLayer(@NonNull FboPool pool) {
        super(pool);
    }

    @Override
    protected void onMergeRender(FboPool pool, Bindable target, GlTexture srcETexture,
                                 GlTexture backdropTexture, int currentDealIndex, int dealIndexEnd) {
        // The start time is only read when debug timing is on; otherwise it stays 0.
        final long startT = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
        final int W = target.getWidth();
        final int H = target.getHeight();

        // count ready child num
        int count = 0;
        // Counting first tells the chain below which active effect is last, so that one can write
        // straight into target instead of another pooled buffer.
        for (int i = 0, size = children.size(); i < size; i++) {
            ToggleableRenderEffect child = children.get(i);
            if (!child.isIgnored() && !child.isDefault()) {
                count++;
            }
        }

        // use union buffer
        Bindable returnTarget = target;
        // Only the final merge step with active effects is redirected into a pooled buffer of the
        // target's size; earlier steps and the no-effect case draw straight into target.
        if (currentDealIndex == dealIndexEnd && count > 0) {
            returnTarget = pool.acquireSize(1, W, H, getDebugName() + " onMergeRender mergeRenderTarget");
        }

        SceneNode child = getChildAt(currentDealIndex);
        // A LayerContainer child whose mask is non-null, not force-ignored and visible is drawn by
        // the mask from the source and backdrop textures instead of by the normal merge.
        if (child instanceof LayerContainer) {
            LayerContainer layer = (LayerContainer) child;
            IgnorableLayer mask = layer.getMask();

            // check mask enable is ok
            if (mask == null || mask.isForceIgnore() || !mask.isVisible()) {
                super.onMergeRender(pool, returnTarget, srcETexture, backdropTexture, currentDealIndex, dealIndexEnd);
            } else {
                mask.render(pool, returnTarget, srcETexture, backdropTexture);
            }
        } else {
            super.onMergeRender(pool, returnTarget, srcETexture, backdropTexture, currentDealIndex, dealIndexEnd);
        }

        // draw children effects
        if (currentDealIndex == dealIndexEnd && count > 0) {
            // The cast holds because this branch runs under the same condition that replaced
            // returnTarget with the pooled buffer.
            RenderTarget srcRT = (RenderTarget) returnTarget;
            RenderTarget oeTarget;
            ToggleableRenderEffect effect;
            // cur counts active effects drawn so far, and the cur < count bound stops the loop
            // once the last one has drawn.
            for (int i = 0, size = children.size(), cur = 0; i < size && cur < count; i++) {
                effect = children.get(i);
                if (!effect.isIgnored() && !effect.isDefault()) {
                    if (cur == count - 1) {
                        effect.render(pool, target, srcRT.getTexture());
                        pool.recycle(srcRT);
                    } else {
                        oeTarget = pool.acquireSize(1, W, H, getDebugName() + " onMergeRender " + i);
                        effect.render(pool, oeTarget, srcRT.getTexture());
                        pool.recycle(srcRT);
                        srcRT = oeTarget;
                    }
                    cur++;
                }
            }
        }
        if (DebugFlags.debugRenderSpeed) {
            String s = "onMergeRender: debugRenderSpeed " + getDebugName() + " cost: " + (System.currentTimeMillis() - startT);
        }
    }

    /**
     * Draws the child at index deal into target. A LayerContainer child also gets its own filter
     * and visible effects applied; any other node goes straight to the base drawing.
     */
    @Override
    protected void renderChildAtScreen(FboPool pool, Bindable target, int deal) {
        final int W = target.getWidth();
        final int H = target.getHeight();

        SceneNode child = getChildAt(deal);
        if (!(child instanceof LayerContainer)) {
            super.renderChildAtScreen(pool, target, deal);
            return;
        }

        ScreenEffectBase filter = ((LayerContainer) child).getFilter();
        List<ToggleableEffect> childEffects = ((LayerContainer) child).getEffects();

        // count ready effect num
        int count = countVisibleEffects(childEffects);

        RenderTarget srcRT;
        // draw child node
        if (filter == null || filter.isDefault() || filter.isIgnored()) {
            if (count > 0) {
                srcRT = pool.acquireSize(1, W, H, className + getDebugName() + "_renderChildAtScreen000 " + deal + " " + 0);
                super.renderChildAtScreen(pool, srcRT, deal);
            } else {
                srcRT = null;
                super.renderChildAtScreen(pool, target, deal);
            }
        } else {
            GlTexture texture = child.getRenderCache().getTexture();
            if (count > 0) {
                srcRT = pool.acquireSize(1, W, H, className + getDebugName() + "_renderChildAtScreen222 " + deal);
                filter.render(pool, srcRT, texture);
            } else {
                srcRT = null;
                filter.render(pool, target, texture);
            }
        }

        // draw effects
        // 第一个从纹理绘制到纹理上
        // 最后一个绘制到屏幕上
        // 其他 会从纹理绘制到下一个纹理上
        if (count > 0) {
            ToggleableEffect effect;
            RenderTarget oeTarget;
            // cur is incremented before the test, so cur < count holds for every active effect but
            // the last. Example with count 2: base draw into A; first effect A to B, recycle A;
            // second effect B to target, recycle B. srcRT is non-null here because count > 0 made
            // the step above acquire it.
            for (int i = 0, size = childEffects.size(), cur = 0; i < size; i++) {
                effect = childEffects.get(i);
                if (!effect.isDefault() && !effect.isIgnored()) {
                    cur++;

                    if (cur < count) {
                        oeTarget = pool.acquireSize(1, W, H, className + getDebugName() + "_renderChildAtScreen111 " + deal + " " + i);
                        effect.render(pool, oeTarget, srcRT.getTexture());
                        pool.recycle(srcRT);
                        srcRT = oeTarget;
                    } else {
                        effect.render(pool, target, srcRT.getTexture());
                        pool.recycle(srcRT);
                    }
                }
            }
        }
    }

    /**
     * Uses the same test as the drawing loop, so both agree on which effect is last.
     */
    private int countVisibleEffects(List<ToggleableEffect> effects) {
        int count = 0;
        for (int i = 0, size = effects.size(); i < size; i++) {
            ToggleableEffect effect = effects.get(i);
            if (!effect.isDefault() && !effect.isIgnored()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The snapshot is taken before release, so the returned children are already detached and
     * released. The list is cleared only after the loop, because removing entries inside the
     * for-each would break its iteration.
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

    /**
     * Detaches and releases the current mask and clears the field. The caller gets an
     * already-released object, or null when none was set.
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
     * Returns the live list, so callers that change it directly skip the attach and invalidation
     * done by insertChild and removeChild.
     */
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
        return null;
    }

    /**
     * Passing the current mask back in detaches and releases it, then attaches it again. If
     * attachLayer throws because layer belongs to another container, the old mask has already been
     * released and the field stays null.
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

    @Override
    public void setRenderer(ReadableEffect layer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void appendChild(ToggleableRenderEffect child) {
        LayerAppender.appendChild(this, child);
    }

    /**
     * Attaching first means a child already attached elsewhere is rejected by attachLayer before
     * the list changes. position must lie in 0..size for LinkedList.add.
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
     * Invalidates the parent, because effects are read by the parent when it draws this layer, as
     * in renderChildAtScreen.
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

    /**
     * Uses the same snapshot-then-release order as clearChildren.
     */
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

    /**
     * Children, the mask, the filter and the effects are all given onRelease here.
     */
    @Override
    public void releaseResources() {
        for (ToggleableRenderEffect child : children) {
            child.onRelease(pool);
        }
        if (mask != null) {
            mask.onRelease(pool);
        }
        if (filter != null) {
            filter.onRelease(pool);
        }
        for (ToggleableEffect effect : effectList) {
            effect.onRelease(pool);
        }

        // Components are released before the base class releases the group's own resources; none
        // of them are detached or removed from their lists.
        super.releaseResources();
    }
}
