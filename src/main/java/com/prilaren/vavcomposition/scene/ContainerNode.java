/*
 * Declares the contract for scene nodes that hold other nodes: counting, listing, visiting,
 * adding, inserting, removing, looking up and replacing children. RenderNode invalidates its
 * parent through this type, and NodeUtils detaches nodes with removeChild.
 */
package com.prilaren.vavcomposition.scene;

import androidx.annotation.NonNull;

import java.util.List;

public interface ContainerNode extends SceneNode {
    int getChildCount();

    List<SceneNode> getChildNodes();
    
    void forEachChild(@NonNull androidx.core.util.Consumer<SceneNode> consumer);

    void addChild(SceneNode child);

    void insertChild(int index, SceneNode child);

    boolean removeChild(SceneNode child);

    SceneNode removeChildAt(int index);

    SceneNode getChildAt(int index);

    int indexOf(SceneNode child);

    boolean replaceChild(SceneNode oldChild, SceneNode newChild);
}
