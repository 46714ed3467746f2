/*
 * Base for a node in a filter graph: it holds inputs by local index, a list of downstream targets
 * with the input index each one feeds, and per-input optional flags. isReady turns true once every
 * non-optional input is set; propagate relies on it to render targets depth-first as their inputs
 * arrive. releaseInputs runs each input's releaser, which in this package returns the producing
 * render target to the pool.
 */
package com.prilaren.vavcomposition.filter;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.functional.SparseArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * support multi input
 */
public abstract class FilterChainNode {

    protected final String tag = getClass().getSimpleName();

    private int width, height;
    /**
     * Inputs keyed by local index; emptied by releaseInputs after each render.
     */
    protected final SparseArray<NodeOutput> inputs = new SparseArray<>();
    protected final FboPool context;

    /**
     * Kept in step with targetInputIndices: position i in targets feeds input
     * targetInputIndices.get(i) on that target.
     */
    private final List<FilterChainNode> targets = new ArrayList<>();
    private final SparseIntArray targetInputIndices = new SparseIntArray();

    private final SparseBooleanArray optionalInputs = new SparseBooleanArray();

    /**
     * A pool is required, since rendering acquires render targets from it.
     */
    public FilterChainNode(FboPool ctx) {
        if (ctx == null) {
            throw new NullPointerException();
        }
        this.context = ctx;
    }

    public abstract int getInputCount();

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public abstract void render(Bindable rt);

    /**
     * hands the output to every target and renders the targets that become ready
     */
    void propagate(final NodeOutput output) {
        // A target that has no targets of its own is only given the input, not rendered;
        // FilterChain draws it into the final framebuffer.
        List<FilterChainNode> targets = getTargets();
        for (int i = 0, len = targets.size(); i < len; i++) {
            FilterChainNode target = targets.get(i);
            target.setInput(targetInputIndices.get(i), output);

            if (target.isReady() && !target.hasNoTargets()) {
                // render this node,all its dependencies are satisfied
                RenderTarget rt = context.acquireSize(target.getTargetCount(),
                        target.getWidth(),
                        target.getHeight(),
                        "FilterChainNode notifyTargetsInputAvailable fb");

                target.render(rt);
                // Releasing before recursing frees the target's inputs ahead of the deeper
                // rendering.
                target.releaseInputs();

                target.propagate(new NodeOutput(rt::getTexture, () -> context.recycle(rt)));
            }
        }
    }

    /**
     * this method can be override
     */
    public void setInput(int index, NodeOutput input) {
        inputs.put(index, input);
    }

    /**
     * when finish render, call {@link #releaseInputs()} to release input locks
     */
    void releaseInputs() {
        // Entries without a releaser are skipped; a second call does nothing, because the map has
        // been cleared.
        SparseArrays.forEachSparseValue(inputs, o -> {
            if (o.releaser != null) {
                o.releaser.run();
            }
        });
        inputs.clear();
    }

    public void setInputOptional(int index, boolean optional) {
        optionalInputs.put(index, optional);
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    final int getTargetCount() {
        return targets.size();
    }

    public void release() {
        releaseInputs();
    }

    public FboPool getContext() {
        return context;
    }

    /**
     * The same target may be added more than once for different inputs, e.g. addTarget(b, 0) then
     * addTarget(b, 1) feeds both of b's inputs from this node.
     */
    public void addTarget(FilterChainNode target, int targetIndex) {
        targets.add(target);
        // 与对应 IFilterChainNode 的索引
        targetInputIndices.put(targets.size() - 1, targetIndex);
    }

    /**
     * 可能会连接滤镜继承器内的多个结点，是一组结点的列表
     */
    List<FilterChainNode> getTargets() {
        return targets;
    }

    void clearTargets() {
        targets.clear();
        targetInputIndices.clear();
    }

    /**
     * Collects every input index linked to target; with the two links above it returns [0, 1].
     */
    List<Integer> getTargetIndices(FilterChainNode target) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0, count = targets.size(); i < count; i++) {
            FilterChainNode n = targets.get(i);
            if (n == target) {
                indices.add(targetInputIndices.get(i));
            }
        }
        return indices;
    }

    /**
     * Only indices below getInputCount are checked, so a node with no inputs is always ready.
     */
    public boolean isReady() {
        for (int i = 0, count = getInputCount(); i < count; i++) {
            if (inputs.get(i, null) == null && !isInputOptional(i)) {
                return false;
            }
        }
        return true;
    }

    boolean hasNoTargets() {
        return targets.isEmpty();
    }

    boolean isInputOptional(int index) {
        return optionalInputs.get(index, false);
    }

    public boolean hasInput(int index) {
        return inputs.get(index, null) != null;
    }
}
