/*
 * Runs a graph of filter nodes as one composite node: the chain's own numbered inputs are routed
 * to (node, local input) pairs, and render walks the render nodes in insertion order, handing over
 * inputs and rendering each node into a pooled render target once it is ready. Each rendered
 * node's output is pushed downstream through propagate, which renders further nodes as they become
 * ready. Every output carries a releaser that recycles its render target to the FboPool. The tail
 * node is drawn last, into the framebuffer passed to render. Wiring through addNode, linkInput and
 * setEndNode must come before setInput or render, and debug builds check that wiring with
 * checkChainValid first.
 */
package com.prilaren.vavcomposition.filter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.DebugFlags;
import com.prilaren.vavcomposition.functional.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterChain extends FilterChainNode {

    private static final String TAG = "FilterChain";

    /**
     * Maps a chain-wide input index (key) to the input index on one node (value); inputMaps keeps
     * one of these per node.
     */
    private static class InputIndexMap extends SparseIntArray {}

    /**
     * Pairs a node with one of its input indices; equality compares the node through
     * CollectionUtils.safeEquals and the index by value.
     */
    private static class NodeSlot {

        FilterChainNode node;
        int inputIndex;

        NodeSlot(FilterChainNode node, int inputIndex) {
            this.node = node;
            this.inputIndex = inputIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || NodeSlot.class != o.getClass()) {
                return false;
            }
            NodeSlot nodeSlot = (NodeSlot) o;
            return inputIndex == nodeSlot.inputIndex &&
                    CollectionUtils.safeEquals(node, nodeSlot.node);
        }

        @Override
        public int hashCode() {
            return CollectionUtils.hash(node, inputIndex);
        }
    }


    /**
     * Every node added by addNode, render node or not; checkChainValid compares its size with the
     * number of nodes reached from the render nodes.
     */
    private final LinkedList<FilterChainNode> startNodes = new LinkedList<>();
    /**
     * Nodes that render iterates, in the order they were added; always a subset of startNodes.
     */
    private final LinkedList<FilterChainNode> renderNodes = new LinkedList<>();
    /**
     * Chain input index to the node and local index it feeds; its size is the chain's input count.
     */
    private final SparseArray<NodeSlot> slots = new SparseArray<>();
    /**
     * The same links as slots, grouped per node, so render can hand a node all of its chain inputs
     * in one pass.
     */
    private final Map<FilterChainNode, InputIndexMap> inputMaps = new HashMap<>();
    // tail node's output is filter chain's output
    private FilterChainNode tailNode;


    public FilterChain(FboPool ctx) {
        super(ctx);
    }

    /**
     * Checks the wiring in three steps: the input mappings of every render node, reachability of
     * the tail through traverseCheckGraph, and that every required input is fed by the chain or by
     * an upstream node. Returns false at the first problem found.
     */
    private boolean checkChainValid() {
        if (renderNodes.isEmpty()) {
            // no render node in chain
            return false;
        }

        // Chain inputs are counted by slots.size(), so valid global indices run from 0 to count -
        // 1.
        int globalInputCount = getInputCount();

        Set<Integer> globalIndices = new HashSet<>();
        HashMap<FilterChainNode, Set<Integer>> unsetLocalIdxMapOfStartNode = new HashMap<>();

        // 1. 判断起始节点的所有输入是不是都确定并且不重复超出范围
        for (FilterChainNode node : renderNodes) {
            // A nested chain is validated recursively, and its failure fails this chain.
            if (node instanceof FilterChain) {
                boolean chainValid = ((FilterChain) node).checkChainValid();
                if (!chainValid) {
                    String msg = "checkChainValid: " + node
                            + " is instance of IFilterChainNode and checkChainValid fail, see logs";
                    return false;
                }
            }
            if (node.getInputCount() > 0) {
                // 这个结点是个起始结点, 检查他的输入是不是都被确定了
                InputIndexMap globalIdxMapOfNode = inputMaps.get(node);
                if (globalIdxMapOfNode == null || globalIdxMapOfNode.size() == 0) {
                    // 没有映射条目，不应该出现
                    String msg = "checkChainValid: no global input idx found for node " + node;
                    return false;
                }
                int localInputCount = node.getInputCount();

                Set<Integer> localIndices = new HashSet<>();
                for (int i = 0, len = globalIdxMapOfNode.size(); i < len; i++) {
                    int gi = globalIdxMapOfNode.keyAt(i);
                    int li = globalIdxMapOfNode.valueAt(i);

                    if (gi < 0 || gi >= globalInputCount) {
                        String msg = "checkChainValid: global input idx out of range " + gi + " " + globalInputCount;
                        return false;
                    }
                    if (li < 0 || li >= localInputCount) {
                        String msg = "checkChainValid: local input idx out of range " + li + " " + localInputCount;
                        return false;
                    }
                    globalIndices.add(gi);
                    localIndices.add(li);
                }
                // Some local inputs have no chain mapping; the required ones among them must then
                // be fed by an upstream node during the graph walk. E.g. a node with 3 inputs,
                // mapped only at local 0 and with input 2 optional, records {1}.
                if (localIndices.size() != localInputCount) {
                    // 去掉主动设置为optional的local index
                    Set<Integer> unsetLocalIndices = new HashSet<>();
                    for (int i = 0; i < localInputCount; i++) {
                        if (!localIndices.contains(i)) {
                            if (!node.isInputOptional(i)) {
                                unsetLocalIndices.add(i);
                            }
                        }
                    }
                    unsetLocalIdxMapOfStartNode.put(node, unsetLocalIndices);
                }
            }
        }
        // Every global index has passed the range check, so a set as large as the count means each
        // index from 0 to count - 1 is mapped by some node.
        if (globalIndices.size() != globalInputCount) {
            String msg = "checkChainValid: " + globalInputCount + " global input count expected, but only "
                    + globalIndices + " found.";
            return false;
        }

        // 2. 判断链子结构连接是否是联通的，能不能从起始点到达最终输出点
        Set<FilterChainNode> visitedNodes = new HashSet<>();
        boolean connected = traverseCheckGraph(renderNodes, visitedNodes, tailNode, unsetLocalIdxMapOfStartNode);
        if (!connected) {
            return false;
        }

        // Removing through entrySet removes from the map itself, so only nodes still lacking a
        // required input after the walk remain.
        if (!unsetLocalIdxMapOfStartNode.isEmpty()) {
            Set<Map.Entry<FilterChainNode, Set<Integer>>> entries = unsetLocalIdxMapOfStartNode.entrySet();
            for (Iterator<Map.Entry<FilterChainNode, Set<Integer>>> iterator = entries.iterator();
                 iterator.hasNext(); ) {
                Map.Entry<FilterChainNode, Set<Integer>> entry = iterator.next();
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
            if (!entries.isEmpty()) {
                String msg = "checkChainValid: 开始结点缺少输入 " + entries;
                return false;
            }
        }

        // A mismatch means an added node was never reached from the render nodes, or a reached
        // node was never added.
        if (startNodes.size() != visitedNodes.size()) {
            String msg = "checkChainValid: some nodes can't be reach from start nodes " + startNodes + " "
                    + visitedNodes;
            return false;
        }

        return true;
    }

    // 因为有多输入结点存在，对于这种队列的遍历所需要遍历的结点就不会只遍历一次
    private static boolean traverseCheckGraph(
            List<FilterChainNode> toCheck, Set<FilterChainNode> visited,
            FilterChainNode tailNode, HashMap<FilterChainNode, Set<Integer>> unsetInputs) {
        // An empty list fails, so the walk needs at least one start node; the recursion only
        // descends into non-empty target lists, so this check never trips on the way down.
        if (toCheck == null || toCheck.isEmpty()) {
            return false;
        }
        // Every node is marked visited, and a node with no targets must be the tail; a node
        // reachable through several paths is walked once per path.
        for (FilterChainNode node : toCheck) {
            visited.add(node);
            List<FilterChainNode> targets = node.getTargets();
            if (targets == null || targets.isEmpty()) {
                if (node != tailNode) {
                    // 这个结点没有连接后续结点，但还不是整个滤镜继承器的最终输出结点
                    String msg = "traverseCheckGraph: end node " + tailNode + " expected, but " + node + " found!";
                    return false;
                }
            } else {
                // 如果当前这个结点有后续结点，则当前结点的输出会作为后续结点的输入
                // unsetIdxMapOfStartNode节点的链上结点是否填充过对应的输入
                for (FilterChainNode target : targets) {
                    // Inputs this node feeds on the target are crossed off the target's missing
                    // set; getTargetIndices returns every index linked from this node to that
                    // target.
                    if (unsetInputs.containsKey(target)) {
                        Set<Integer> indices = unsetInputs.get(target);
                        for (Integer index : node.getTargetIndices(target)) {
                            indices.remove(index);
                        }
                    }
                }

                // 分出来的枝节点可能有多个，因为是递归，所以把当前这层的处理完全做完再递归
                boolean ok = traverseCheckGraph(targets, visited, tailNode, unsetInputs);
                if (!ok) {
                    return false;
                }
            }
        }

        return true;
    }



    /**
     * Only the node lists and the tail reference change; links made by linkInput stay in slots and
     * inputMaps.
     */
    public void removeNode(FilterChainNode node) {
        startNodes.remove(node);
        renderNodes.remove(node);
        if (tailNode == node) {
            tailNode = null;
        }
    }

    /**
     * Clears all wiring, including this chain's own downstream targets; inputs already set on the
     * chain and its optional flags are kept.
     */
    public void reset() {
        startNodes.clear();
        renderNodes.clear();
        tailNode = null;
        slots.clear();
        inputMaps.clear();
        clearTargets();
    }

    protected void setEndNode(@NonNull FilterChainNode node) {
        tailNode = node;
    }

    /**
     * Routes chain input globalIndex to input targetIndex of target; linking the same global index
     * again replaces its entry in slots.
     */
    protected void linkInput(FilterChainNode target, int targetIndex, int globalIndex) {
        slots.put(globalIndex, new NodeSlot(target, targetIndex));

        InputIndexMap idxMap = inputMaps.get(target);
        if (idxMap == null) {
            idxMap = new InputIndexMap();
        }
        idxMap.put(globalIndex, targetIndex);
        inputMaps.put(target, idxMap);
    }

    public int getStartNodeCount() {
        return startNodes.size();
    }

    @Override
    public int getInputCount() {
        return slots.size();
    }

    @Override
    public void setInput(int index, NodeOutput input) {
        // The input is also stored on the chain, since isReady and render read it by global index;
        // the index must be linked first, as slots.get returns null otherwise.
        super.setInput(index, input);
        NodeSlot slot = slots.get(index);
        slot.node.setInput(slot.inputIndex, input);
    }

    @Override
    public void setInputOptional(int index, boolean optional) {
        // Marking both sides lets the chain's isReady and the inner node's isReady each skip this
        // input.
        super.setInputOptional(index, optional);
        NodeSlot slot = slots.get(index);
        slot.node.setInputOptional(slot.inputIndex, optional);
    }

    @Override
    public void render(Bindable fb) {
        // The chain must be sized first; the tail is drawn at this size at the end.
        if (getWidth() <= 0 || getHeight() <= 0) {
            throw new IllegalStateException("outputW->" + getWidth() + " outputHeight->" + getHeight());
        }

        // In debug builds an invalid chain draws nothing.
        if (DebugFlags.DEBUG) {
            if (!checkChainValid()) {
                return;
            }
        }

        if (startNodes.isEmpty()) {
            return;
        }
        if (renderNodes.isEmpty()) {
            return;
        }

        // The chain itself is ready once every linked global input is set or optional.
        if (!isReady()) {
            return;
        }

        for (int i = 0, len = renderNodes.size(); i < len; i++) {
            FilterChainNode node = renderNodes.get(i);

            // Nodes without inputs are sources that render once per pass and push their output
            // downstream; a source with no targets is skipped here and, if it is the tail, drawn
            // at the end.
            if (node.getInputCount() == 0) {
                // 有些滤镜不需要外部传入输入纹理
                if (node.hasNoTargets()) {
                    continue;
                }
                // The pooled target is sized to the node and requested with its target count; the
                // releaser in the NodeOutput hands it back to the pool when the consumer releases
                // its inputs.
                RenderTarget rt = context.acquireSize(node.getTargetCount(),
                        node.getWidth(),
                        node.getHeight(),
                        "FilterChain render fb aaa " + i);

                node.render(rt);
                // Releasing before propagate runs the releasers of this node's inputs, so upstream
                // targets go back to the pool before downstream rendering acquires more.
                node.releaseInputs();
                node.propagate(new NodeOutput(rt::getTexture, () -> context.recycle(rt)));
            } else {
                // Chain inputs are handed over one at a time; the node renders as soon as its last
                // required input arrives, which can be partway through this loop when the rest are
                // optional or were already set by propagate.
                SparseIntArray inputMap = inputMaps.get(node);

                for (int j = 0, size = inputMap.size(); j < size; j++) {
                    int globalInputIdx = inputMap.keyAt(j);
                    int localInputIdx = inputMap.valueAt(j);

                    NodeOutput output = inputs.get(globalInputIdx);
                    node.setInput(localInputIdx, output);

                    // A node without targets, the tail in a valid chain, is not rendered here and
                    // keeps its inputs for the final draw into fb.
                    if (node.isReady() && !node.hasNoTargets()) {
                        //  if all its dependencies are satisfied, execute its render()
                        RenderTarget rt = context.acquireSize(
                                node.getTargetCount(),
                                node.getWidth(),
                                node.getHeight(),
                                "FilterChain render fb bbb " + j);

                        node.render(rt);
                        node.releaseInputs();
                        node.propagate(new NodeOutput(rt::getTexture, () -> context.recycle(rt)));
                    }

                    // The chain drops its entry without running the releaser; releasing is left to
                    // the node that received the input.
                    inputs.remove(globalInputIdx);
                }
            }
        }

        // The tail draws at the chain's size into the caller's framebuffer, then its releaseInputs
        // recycles the render targets it consumed.
        tailNode.setSize(getWidth(), getHeight());

        tailNode.render(fb);
        tailNode.releaseInputs();
    }

    public void addNode(FilterChainNode node, boolean isRenderNode) {
        startNodes.add(node);
        if (isRenderNode) {
            renderNodes.add(node);
        }
    }

    /**
     * Returns the startNodes list itself, so changes through it change the chain.
     */
    List<FilterChainNode> getStartNodes() {
        return startNodes;
    }
}
