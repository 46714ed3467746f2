/*
 * Static geometry and detach helpers that node implementations delegate to. Each helper works only
 * through the node's getters and setters, so in RenderNode one move or resize becomes two separate
 * setter calls, each with its own tolerance check and invalidation.
 */
package com.prilaren.vavcomposition.scene;

public final class NodeUtils {

    /**
     * Nothing happens for a node without a parent, so autoRelease has no effect on a detached
     * node; resources are released only after the removal.
     */
    public static void removeFromParent(SceneNode node, boolean autoRelease) {
        if (node.getParent() != null) {
            node.getParent().removeChild(node);
            if (autoRelease) {
                node.releaseResources();
            }
        }
    }

    public static void translate(SceneNode node, float x, float y) {
        node.setX(node.getX() + x);
        node.setY(node.getY() + y);
    }

    public static float centerX(SceneNode node) {
        return node.getX() + node.getWidth() / 2f;
    }

    public static float centerY(SceneNode node) {
        return node.getY() + node.getHeight() / 2f;
    }

    /**
     * Places the node's centre on the given point using its current size: a width of 100 centred
     * at 300 gives x = 250.
     */
    public static void centerAt(SceneNode node, float centerX, float centerY) {
        node.setX(centerX - node.getWidth() / 2f);
        node.setY(centerY - node.getHeight() / 2f);
    }

    public static void setPosition(SceneNode node, float newX, float newY) {
        node.setX(newX);
        node.setY(newY);
    }

    public static void setSize(SceneNode node, float newWidth, float newHeight) {
        node.setWidth(newWidth);
        node.setHeight(newHeight);
    }
}
