/*
 * Defines what a scene node offers to containers and renderers: geometry and transform values,
 * display flags, a parent link, and a cached render cycle. In that cycle, renderToCache fills an
 * offscreen cache, render or renderTo draws it onto a Bindable, and invalidate or invalidateParent
 * mark caches stale. The centre getters default to NodeUtils, which works only through the getters
 * declared here.
 */
package com.prilaren.vavcomposition.scene;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layout.Area2;

public interface SceneNode {
    /**
     * Modes for RenderNode.renderAt: MODE_0 draws directly into the target, while MODE_1 and
     * MODE_2 draw through a temporary target and select the composite program's two tile modes.
     */
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;

    /*
    lifecycle
     */

    FboPool getPool();

    void releaseResources();

    /*
    data
     */

    float getX();

    void setX(float x);

    float getY();

    void setY(float y);

    float getWidth();

    void setWidth(float width);

    float getHeight();

    void setHeight(float height);

    float getOriginX();

    float getOriginY();

    void setOrigin(float originX, float originY);

    float getAnchorY();

    void setAnchorY(float anchorY);

    float getRotation();

    void setRotation(float rotation);

    float getScaleX();

    float getScaleY();

    float getOpacity();

    void setOpacity(float opacity);

    void setTransform(float scaleX, float scaleY,
                      float skewX, float skewY,
                      float rotationX, float rotationY);

    float getSkewX();

    float getSkewY();

    float getRotationX();

    float getRotationY();

    /*
    取得宽高，位置等信息
     */
    default float getCenterY() {
        return NodeUtils.centerY(this);
    }

    default float getCenterX() {
        return NodeUtils.centerX(this);
    }

    /*
     * Motion of the node for the motion blur: the factors by which movement, rotation, scale and
     * depth grew over the last frame. Nodes keep no motion history, so all are 1 (unchanged).
     */
    default float getMoveAcc() {
        return 1f;
    }

    default float getAngleAcc() {
        return 1f;
    }

    default float getScaleAcc() {
        return 1f;
    }

    default float getDepthScale() {
        return 1f;
    }

    /*
     * 控制node的显示和渲染
     */

    boolean isFlipVertical();

    void setFlipVertical(boolean flipVertical);

    boolean isFlipHorizontal();

    void setFlipHorizontal(boolean flipHorizontal);

    boolean isMotionBlurEnabled();

    void setMotionBlurEnabled(boolean motionBlurEnabled);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isHighQualityEnabled();

    void setHighQualityEnabled(boolean highQualityEnabled);

    ContainerNode getParent();

    void setParent(ContainerNode parent);

    void setDebugName(String debugName);

    void setAutoRelease(boolean autoRelease);

    float getDepth();

    void setDepth(float depth);

    /*
    单次渲染to Drawable，进行了双重离屏渲染
    to cache -> to screen
     */
    void render(Bindable bindable, Area2 drawRect);

    /**
     * Renders over the whole target; in RenderNode, a null bindable uses the node's own size
     * instead.
     */
    void renderTo(Bindable bindable);

    int getLayer();

    void setLayer(int layer);

    /**
     * invalidateParent leaves this node's cache as it is, while invalidate marks it stale and also
     * notifies the parent.
     */
    void invalidateParent();

    void invalidate();

    void renderToCache();

    RenderTarget getRenderCache();

    boolean isRenderCacheValid();

    /*
    请务必使用NodeUtils的对应方法，不要直接重写
     */

    void setPosition(float x, float y);

    void setSize(float width, float height);

    void centerAt(float centerX, float centerY);

    void translate(float x, float y);

    /**
     * With autoRelease, the node's resources are freed too, but only if it had a parent to be
     * removed from.
     */
    void removeFromParent(boolean autoRelease);
}
