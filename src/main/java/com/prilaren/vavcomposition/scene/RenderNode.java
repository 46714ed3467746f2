/*
 * Renders one scene node in two passes: onDraw paints the node's content into a pooled offscreen
 * render target (the render cache), and render then draws that cache onto a caller's Bindable
 * inside a given area, with the node's layer choosing between a direct draw and a composite
 * through a temporary target. The cache is sized by snapping the node's pixel area to a
 * TextureSizes bucket, and it is resized only after width or height changed. renderCacheValid
 * tracks whether the cached pixels are current. Setters that change the node's content call
 * invalidate, which clears that flag and notifies the parent; setters that only place the node
 * call invalidateParent alone. releaseResources returns the cache to the FboPool and destroys both
 * GL programs.
 */
package com.prilaren.vavcomposition.scene;

import android.graphics.Color;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.filter2.GlFilterProgram;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.gl.shape.Points4D;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.Area2;

public class RenderNode implements SceneNode {
    protected static final boolean LOG_ENABLED = false;
    /**
     * Simple class name, used only to prefix the profiling log tags built in render and
     * renderToCache.
     */
    protected final String className = getClass().getSimpleName();

    /**
     * Package-private link to the containing node, set through setParent. invalidateParent
     * forwards to it, and a null parent ends the upward invalidation.
     */
    ContainerNode parent;
    private String debugName;
    private Object tag;

    /*
    数据vars
     */
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    /**
     * Opacity starts at 1 and the other geometry fields start at 0, so a new node has zero size
     * and initRenderCache refuses to allocate a cache until width and height are set.
     */
    private float x, y, width, height, depth, originX, originY, anchorY, rotation, opacity = 1;
    private boolean motionBlurEnabled = false;
    //默认1
    private float scaleX = 1, scaleY = 1;
    //倾斜/撕裂变换
    private float skewX = 0, skewY = 0;
    private float rotationX = 1, rotationY = 1;

    //绘图顺序相关

    private int layer = 0;

    //渲染相关
    private boolean cacheDirty = true;//尺寸改变后需要重建cache
    protected boolean visible = true;
    /**
     * When true, hiding the node, or switching this on while it is hidden, frees its GL programs
     * and render cache through releaseResources.
     */
    private boolean autoRelease = true;
    /**
     * Offscreen target holding the node's drawn pixels. It is taken from pool and recycled back to
     * pool when its size no longer fits or on releaseResources. It is null before the first render
     * and after a failed allocation.
     */
    RenderTarget renderCache;
    /**
     * True only after renderToCache has finished onDraw into the current cache. invalidate resets
     * it, and render redraws the cache whenever it is false.
     */
    boolean renderCacheValid = false;
    /**
     * Draws the textured quad in renderAt, either straight into the caller's target or into a
     * pooled temporary target.
     */
    private final Texture2DFilter glRenderer = new Texture2DFilter();//绘图
    private boolean highQualityEnabled = false;
    //把临时FBO合成到目标
    private final GlFilterProgram glFilterRenderer = new GlFilterProgram();
    /**
     * Supplies the render cache and renderAt's temporary targets, which are recycled back to it.
     */
    protected FboPool pool;

    /*
    渲染相关临时变量
     */
    private final Area2 renderSize = new Area2();
    /**
     * Scratch matrices for renderAt, overwritten on every call instead of being allocated per
     * frame.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] inverseModelMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    //临时变量用来计算渲染尺寸
    private final float[] textureSize = new float[2];

    /**
     * Makes sure renderCache exists with a size that matches the node, and returns false when no
     * usable size or pool target can be had. The node's area is snapped to a TextureSizes bucket
     * and then split by its aspect ratio. For example, a 400x200 node has aspect 2 and area 80000,
     * which snaps to 90000, giving a height of (int)sqrt(45000) = 212 and a width of 424. A zero
     * width or height ends with a non-positive side and returns false.
     */
    private boolean initRenderCache() {
        //先检查是否需要创建或更新renderCache
        if (renderCache != null && !renderCache.hasFrameBuffer()) {
            //更新cache时frameBuffer有问题
            throw new IllegalStateException("checkAndInitRenderCache: frame buffer init fail.");
        }
        // A cache that exists, and whose size has not changed since it was built, is reused as it
        // is.
        if (renderCache != null && !cacheDirty) {
            return true;
        }
        int maxSize = GlUtil.getMaxTextureSize(true);
        float acquireW, acquireH;
        double aspect = getWidth() * 1.0 / getHeight();
        int area = Math.round(getWidth() * getHeight());
        area = TextureSizes.nearestSize(area);
        acquireH = (int) Math.sqrt(area / aspect);
        acquireW = (int) (aspect * acquireH);
        // Only the longer side is compared with the GL texture limit. When it is over, it becomes
        // maxSize and the other side is recomputed from the aspect ratio: a 2:1 node in the
        // largest bucket gets 4808x2404, which with a limit of 4096 becomes 4096x2048.
        if (acquireW >= acquireH) {
            if (acquireW > maxSize) {
                acquireH = (int) (maxSize / aspect);
                acquireW = maxSize;
            }
        } else {
            if (acquireH > maxSize) {
                acquireW = (int) (aspect * maxSize);
                acquireH = maxSize;
            }
        }
        if (acquireW > maxSize || acquireH > maxSize) {
            String msg = "checkAndInitRenderCache: acquireW->" + acquireW
                    + "acquireH->" + acquireH + " maxGLTextureSize->" + maxSize;
            return false;
        }
        // Catches zero or negative sizes, including those produced by a zero width or height,
        // before anything is requested from the pool.
        if (acquireW <= 0 || acquireH <= 0) {
            String msg = "checkAndInitRenderCache: w->" + acquireW + " h->" + acquireH;
            return false;
        }
        // First allocation after creation or after releaseResources. A null from the pool leaves
        // the cache missing and reports failure.
        if (renderCache == null) {
            renderCache = pool.acquireSize(1,
                    Math.round(acquireW), Math.round(acquireH),
                    getDebugName() + " checkAndInitRenderCache 000");
            if (renderCache == null) {
                return false;
            }
        } else if (TextureSizes.nearestSize(renderCache.getPixelCount()) != area
                || Math.abs(renderCache.getAspectRatio() - aspect) > 0.01) {
            if (DebugFlags.LOG_RESIZE) {
                String msg = "checkAndInitRenderCache: resize from (" + renderCache.getWidth() +
                        ", " + renderCache.getHeight() + ") to (" + acquireW + ", " + acquireH +
                        ") areaDelta->" + (TextureSizes.nearestSize(renderCache.getPixelCount()) - area) +
                        " aspectDelta->" + (renderCache.getAspectRatio() - aspect);
            }
            // Reached only when the existing cache's bucketed pixel count, or its aspect ratio by
            // more than 0.01, no longer matches, so size changes within one bucket keep the old
            // target. The old target goes back to the pool before a replacement is requested.
            pool.recycle(renderCache);
            renderCache = null;
            renderCache = pool.acquireSize(1,
                    Math.round(acquireW), Math.round(acquireH),
                    getDebugName() + " checkAndInitRenderCache 222");
            if (renderCache == null) {
                return false;
            }
        }
        // cacheDirty is cleared only on success, so a failed attempt is tried again on the next
        // render.
        cacheDirty = false;
        return true;
    }

    /**
     * The pool must be non-null; every cache and temporary target this node uses comes from it.
     */
    public RenderNode(@NonNull FboPool pool) {
        this.pool = pool;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    public String getDebugName() {
        return debugName;
    }

    @Override
    public FboPool getPool() {
        return pool;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Default content: clears the target to transparent. Subclasses draw into bindable, which
     * renderToCache passes as the node's render cache after clearing it; drawPool is the node's
     * own pool.
     */
    protected void onDraw(@NonNull FboPool drawPool, @NonNull Bindable bindable) {
        //子类实现
        bindable.begin();
        GlUtil.clearColor(Color.TRANSPARENT);
        bindable.end();
    }

    /*
     * 将texture的(left, top, width, height)区域绘制到bindable
     * mode非0时先绘制到临时FBO，再按目标区域合成到bindable
     */
    final void renderAt(Bindable bindable,
                        GlTexture texture,
                        float left,
                        float top,
                        float width,
                        float height,
                        float angleZ,
                        float clipLeft,
                        float clipTop,
                        float clipWidth,
                        float clipHeight,
                        float clipRotation,
                        float clipAnchorX,
                        float clipAnchorY,
                        float angleX,
                        float angleY,
                        boolean flipH,
                        boolean flipV,
                        float opacity,
                        boolean enableHighQuality,
                        int mode) {
        final long startT;
        if (DebugFlags.PROFILE) {
            startT = System.currentTimeMillis();
        } else {
            startT = 0;
        }
        // MODE_0 draws the quad straight into bindable using the clip geometry. Any other mode
        // first draws into a pooled temporary target and then composites it into bindable through
        // glFilterRenderer, where only MODE_1 and MODE_2 are accepted.
        final boolean useCache = mode != MODE_0;
        glRenderer.ensureReady();
        glRenderer.use();
        // The texture matrix is reset on each call so flips from an earlier draw do not carry
        // over. Each flip is wrapped in translations by 0.5 so that it mirrors about the texture
        // centre rather than the origin.
        glRenderer.getTextureMatrix().reset();
        if (flipH) {
            GlMatrix m = glRenderer.getTextureMatrix();
            m.translate(0.5f, 0.5f, 0f);
            m.flipHorizontal();
            m.translate(-0.5f, -0.5f, 0f);
        }
        if (flipV) {
            GlMatrix m = glRenderer.getTextureMatrix();
            m.translate(0.5f, 0.5f, 0f);
            m.flipVertical();
            m.translate(-0.5f, -0.5f, 0f);
        }
        float drawStartX, drawStartY, drawWidth, drawHeight, rotateAnchorX, rotateAnchorY, rotateZ;
        int rtWidth, rtHeight;
        // Direct path: the render target size is the bindable's, or the node's rounded size when
        // bindable is null, and the quad takes the clip rectangle's position, size, anchor and
        // rotation unchanged.
        if (!useCache) {
            //渲染到主FBO情况（不考虑cache）
            rtWidth = bindable == null ? Math.round(getWidth()) : bindable.getWidth();
            rtHeight = bindable == null ? Math.round(getHeight()) : bindable.getHeight();
            drawStartX = clipLeft;
            drawStartY = clipTop;
            drawWidth = clipWidth;
            drawHeight = clipHeight;
            rotateAnchorX = clipAnchorX;
            rotateAnchorY = clipAnchorY;
            rotateZ = clipRotation;
        } else {
            // Cached path without 3D rotation (both angles within 0.01 of zero): the temporary
            // target takes the bindable's pixel area snapped to a TextureSizes bucket, shaped to
            // the clip's aspect ratio, and the quad fills it from (0,0). For example, a 1920x1080
            // bindable has area 2073600, which snaps to 1300x1300 = 1690000.
            if (Math.abs(angleX - 0f) < 0.01f && Math.abs(angleY - 0f) < 0.01f) {
                //没有3D旋转时按面积取整渲染分辨率
                int areaNearest = (bindable == null ? Math.round(getWidth()) : bindable.getWidth())
                        * (bindable == null ? Math.round(getHeight()) : bindable.getHeight());
                areaNearest = TextureSizes.nearestSize(areaNearest);
                float wh_ratio = clipWidth / clipHeight;
                MathUtil.fillFloatArrayFromArea(textureSize, areaNearest, wh_ratio);
                rtWidth = (int) textureSize[0];
                rtHeight = (int) textureSize[1];
                drawStartX = 0f;
                drawStartY = 0f;
                drawWidth = textureSize[0];
                drawHeight = textureSize[1];
                rotateAnchorX = drawStartX + drawWidth / 2f;
                rotateAnchorY = drawStartY + drawHeight / 2f;
            } else {
                //另开FBO情况下分辨率再降低一半
                rtWidth = bindable == null ? Math.round(getWidth()) : bindable.getWidth();
                rtHeight = bindable == null ? Math.round(getHeight()) : bindable.getHeight();
                drawWidth = rtWidth / 2f;
                drawHeight = rtHeight / 2f;
                drawStartX = (rtWidth - drawWidth) / 2f;
                drawStartY = (rtHeight - drawHeight) / 2f;
                rotateAnchorX = drawStartX + drawWidth / 2f;
                rotateAnchorY = drawStartY + drawHeight / 2f;
            }
            // No Z rotation is applied while drawing into the temporary target; the clip rotation
            // is applied later, when compositing, through setTileParams.
            rotateZ = 0f;
        }

        Bindable drawTarget = useCache ? pool.acquireSize(1, rtWidth, rtHeight, getDebugName() + " renderAtPos") : bindable;

        // Quad corners in render-target pixels, with z = 0 and w = 1, taken from the draw
        // rectangle chosen above.
        Points4D pos = glRenderer.getQuad();
        pos.setAll(
                drawStartX, drawStartY + drawHeight, 0, 1,
                drawStartX, drawStartY, 0, 1,
                drawStartX + drawWidth, drawStartY + drawHeight, 0, 1,
                drawStartX + drawWidth, drawStartY, 0, 1
        );

        //顶点变换
        glRenderer.getAttribSlots().setTransformedRect(
                texture.getWidth(), texture.getHeight(),
                left, top, width, height,
                angleZ,
                left + width / 2f, top + height / 2f);
        //顶点变换参数
        GlMatrix m = glRenderer.getVertexMatrix();
        // The vertex matrix is rebuilt from identity on every call. It is multiplied in order by
        // the pixel-to-centre conversion, the Z rotation, the X and Y rotations, the view and then
        // the projection. rotateZ is the clip rotation only in the direct path; both cached paths
        // use 0, so the clip anchor passed to rotateAroundZ matters only there.
        m.reset();

        //坐标系转换：原点移到中心并翻转Y轴
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, rtWidth / 2f, rtHeight / 2f, 0f);
        Matrix.scaleM(modelMatrix, 0, 1f, -1f, 1f);
        //mvp相关
        Matrix.invertM(inverseModelMatrix, 0, modelMatrix, 0);
        // The inverse of the centre-and-flip model matrix maps a pixel (px, py) to (px -
        // rtWidth/2, rtHeight/2 - py). A 1000x600 target's (0,0) therefore becomes (-500, 300),
        // with Y pointing up.
        m.multiplyMatrix(inverseModelMatrix);

        //2D旋转
        m.rotateAroundZ(clipAnchorX, clipAnchorY, rotateZ);
        //3D旋转
        m.rotateAroundX(drawStartY + drawHeight / 2f, 0f, angleX);
        m.rotateAroundY(drawStartX + drawWidth / 2f, 0f, angleY);

        //getDistance(&Y) ≈ textureHeight / ( 2 * tan ( fov/2 ) )
        float DISTANCE = (float) ((rtHeight / 2f) / Math.tan(Math.toRadians(22.5f)));
        Matrix.setLookAtM(viewMatrix, 0,
                0f, 0f, DISTANCE,
                0f, 0f, -1f,
                0f, 1f, 0f);
        m.multiplyMatrix(viewMatrix);

        Matrix.setIdentityM(projectionMatrix, 0);
        // The aspect ratio comes from the render target so pixels keep their shape. The far plane
        // at twice the camera distance keeps the quad, which lies around z = 0, inside the view
        // volume.
        Matrix.perspectiveM(projectionMatrix, 0, 45f, 1f * rtWidth / rtHeight, 0f, 2 * DISTANCE);
        m.multiplyMatrix(projectionMatrix);

        glRenderer.setOpacity(opacity);
        // Anti-aliasing is used only for a direct draw with high quality requested and a Z
        // rotation whose remainder modulo 90 is more than 0.01 from zero: 45 degrees enables it,
        // while 0, 90 and 180 do not.
        glRenderer.setAntiAliasingEnabled(!useCache && enableHighQuality && (Math.abs(rotateZ % 90f) > 0.01f));
        glRenderer.setViewport(0, 0, rtWidth, rtHeight);

        final long renderStartT = DebugFlags.PROFILE ? System.currentTimeMillis() : 0;
        glRenderer.bindTexture(glRenderer.getSamplerName(), texture);
        glRenderer.draw(drawTarget);
        glRenderer.unuse();

        // Composite pass: the temporary texture is drawn into bindable over a viewport of the
        // bindable's size, or the node's rounded size when bindable is null. setTileParams gives
        // the clip's placement and rotation in the destination, and setTileLayout gives where the
        // quad lies inside the temporary texture.
        if (useCache) {
            RenderTarget cacheTarget = (RenderTarget) drawTarget;
            GlTexture partialTex = cacheTarget.getTexture();
            int twWidth = partialTex.getWidth();
            int twHeight = partialTex.getHeight();
            int cliTWidth = bindable == null ? Math.round(getWidth()) : bindable.getWidth();
            int cliTHeight = bindable == null ? Math.round(getHeight()) : bindable.getHeight();

            glFilterRenderer.ensureReady();
            glFilterRenderer.use();
            glFilterRenderer.setViewport(0, 0, cliTWidth, cliTHeight);

            glFilterRenderer.setTileParams(clipLeft, clipTop, clipWidth, clipHeight,
                    clipRotation,
                    clipAnchorX, clipAnchorY);

            glFilterRenderer.setTileLayout(
                    twWidth, twHeight,
                    drawStartX, drawStartY, drawWidth, drawHeight,
                    rotateAnchorX, rotateAnchorY, rotateZ);

            // MODE_1 selects tile mode 0 and MODE_2 selects tile mode 1; any other nonzero mode
            // throws here.
            switch (mode) {
                case MODE_1:
                    glFilterRenderer.setTileMode(GlFilterProgram.TILE_MODE_0);
                    break;
                case MODE_2:
                    glFilterRenderer.setTileMode(GlFilterProgram.TILE_MODE_1);
                    break;
                default:
                    throw new RuntimeException("??? " + mode);
            }

            glFilterRenderer.bindTexture(glFilterRenderer.getSamplerName(), partialTex);
            glFilterRenderer.draw(bindable);
            glFilterRenderer.unuse();

            // The temporary target goes back to the pool only after the composite draw has read
            // its texture.
            pool.recycle(cacheTarget);
        }

        if (DebugFlags.PROFILE) {
            long endT = System.currentTimeMillis();
            long totalT = endT - startT;
            long renderT = endT - renderStartT;
            String log = getDebugName() + " renderAtPos: " + totalT + " " + renderT;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Null is rejected because every cache and temporary target is acquired from and recycled to
     * this pool.
     */
    public void setPool(FboPool pool) {
        if (pool == null) {
            throw new IllegalArgumentException("pool->null");
        }
        this.pool = pool;
    }

    @Override
    public boolean isHighQualityEnabled() {
        return highQualityEnabled;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public boolean isRenderCacheValid() {
        return renderCacheValid;
    }

    @Override
    public void setOpacity(float newOpacity) {
        // Values equal under MathUtil's float comparison change nothing. A new opacity invalidates
        // this node itself, not only its parent.
        if (MathUtil.Precision.equalFloat(newOpacity, opacity)) {
            return;
        }
        opacity = newOpacity;
        invalidate();
    }

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    public void setHeight(float height) {
        // Changes under 1e-6 are ignored. A real change sets cacheDirty so that the next
        // initRenderCache checks the cache size again, and invalidates the node so its content is
        // redrawn.
        if (Math.abs(this.height - height) < 1e-6f) {
            return;
        }
        this.height = height;
        cacheDirty = true;
        invalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding with autoRelease on frees the GL programs and the cache at once. In both
        // directions the parent is invalidated, since a hidden node's render only clears its
        // target to transparent.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (!visible && autoRelease) {
            releaseResources();
        }
        invalidateParent();
    }

    @Override
    public void setDepth(float depth) {
        if (Math.abs(this.depth - depth) < 1e-6f) {
            return;
        }
        this.depth = depth;
        // Depth, like position, rotation, origin, anchor, layer, motion blur and the setTransform
        // values, only invalidates the parent, which leaves this node's own cache marked valid.
        invalidateParent();
    }

    /*
    单次渲染
    to cache
    ->  to drawable
     */

    @Override
    public final void render(Bindable bindable, Area2 drawArea) {
        // A hidden node clears the target to transparent without touching its cache; begin and end
        // are skipped when bindable is null.
        if (!visible) {
            if (bindable != null) {
                bindable.begin();
            }
            GlUtil.clearColor(Color.TRANSPARENT);
            if (bindable != null) {
                bindable.end();
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        // The cache is redrawn lazily here. If no cache could ever be obtained, renderCache stays
        // null and nothing is drawn.
        if (!renderCacheValid) {
            renderToCache();
        }
        if (renderCache != null) {
            GlTexture renderCacheTexture = renderCache.getTexture();
            float texW = renderCacheTexture.getWidth();
            float texH = renderCacheTexture.getHeight();

            // The whole cache texture is drawn into drawArea with opacity 1, no flip and no 3D
            // angles. The node's layer is passed as the mode, so layer 0 draws directly, layers 1
            // and 2 composite through a temporary target, and other values throw.
            renderAt(bindable,
                    renderCacheTexture,
                    0, 0,
                    texW, texH,
                    0f,
                    drawArea.getLeft(),
                    drawArea.getTop(),
                    drawArea.getWidth(),
                    drawArea.getHeight(),
                    drawArea.getRotation(),
                    drawArea.getCenterX(),
                    drawArea.getCenterY(),
                    0f, 0f,
                    false, false,
                    1f, false,
                    getLayer());

            if (DebugFlags.PROFILE) {
                String logTag = className + " debugRenderSpeed";
                String msg = "render: \t" + getDebugName() + "\t " + (System.currentTimeMillis() - startTime);
            }
        }
    }

    @Override
    public void setWidth(float width) {
        // Mirrors setHeight: width changes larger than 1e-6 mark the cache for resizing and
        // invalidate the node.
        if (Math.abs(this.width - width) < 1e-6f) {
            return;
        }
        this.width = width;
        cacheDirty = true;
        invalidate();
    }

    @Override
    public void setHighQualityEnabled(boolean highQualityEnabled) {
        if (this.highQualityEnabled != highQualityEnabled) {
            this.highQualityEnabled = highQualityEnabled;
            invalidate();
        }
    }

    @Override
    public final void invalidateParent() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    @Override
    public void setDebugName(String debugName) {
        this.debugName = debugName;
    }

    @Override
    public void setRotation(float rotation) {
        if (Math.abs(this.rotation - rotation) < 1e-6f) {
            return;
        }
        this.rotation = rotation;
        invalidateParent();
    }

    @Override
    public void setY(float y) {
        if (Math.abs(this.y - y) < 1e-6f) {
            return;
        }
        this.y = y;
        invalidateParent();
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public float getAnchorY() {
        return anchorY;
    }

    @Override
    public float getOriginX() {
        return originX;
    }

    @Override
    public final void invalidate() {
        // Propagates upward only when this node's cache was valid, so a chain of calls stops at
        // the first ancestor that is already invalid. A node whose cache was never rendered does
        // not notify its parent.
        if (renderCacheValid) {
            renderCacheValid = false;
            invalidateParent();
        }
    }

    @Override
    public void setAutoRelease(boolean autoRelease) {
        if (this.autoRelease == autoRelease) {
            return;
        }
        this.autoRelease = autoRelease;
        // Turning auto-release on while hidden frees resources at once, matching what
        // setVisible(false) would have done with it on.
        if (autoRelease && !visible) {
            releaseResources();
        }
    }

    @Override
    public float getRotationY() {
        return rotationY;
    }

    /*
    一律认为从(0,0)开始绘制，平移交给parent完成
     */

    @Override
    public final void renderToCache() {
        // On failure the cache is marked invalid so the next render tries again. On success the
        // cache is cleared before onDraw, so subclasses draw onto a transparent target, and the
        // flag is set only after onDraw returns.
        if (!initRenderCache()) {
            renderCacheValid = false;
            return;
        }
        final long startTime = System.currentTimeMillis();
        renderCache.begin();
        GlUtil.clearColor(Color.TRANSPARENT);
        renderCache.end();
        onDraw(pool, renderCache);
        renderCacheValid = true;
        if (DebugFlags.PROFILE) {
            String logTag = className + " debugRenderSpeed";
            String msg = "renderAtCache: \t" + getDebugName() + "\t " + (System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public float getDepth() {
        return depth;
    }

    @Override
    public void setOrigin(float originX, float originY) {
        if (Math.abs(originX - this.originX) < 1e-6f
                && Math.abs(originY - this.originY) < 1e-6f) {
            return;
        }
        this.originX = originX;
        this.originY = originY;
        invalidateParent();
    }

    @Override
    public boolean isFlipVertical() {
        return flipVertical;
    }

    @Override
    public void setMotionBlurEnabled(boolean motionBlurEnabled) {
        if (this.motionBlurEnabled == motionBlurEnabled) {
            return;
        }
        this.motionBlurEnabled = motionBlurEnabled;
        invalidateParent();
    }

    @Override
    public float getRotationX() {
        return rotationX;
    }

    @Override
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    @Override
    public void setX(float x) {
        if (Math.abs(this.x - x) < 1e-6f) {
            return;
        }
        this.x = x;
        invalidateParent();
    }

    @Override
    public void releaseResources() {
        // Each program is released from use before it is destroyed. The cache returns to the pool
        // and is nulled so that the next initRenderCache acquires a fresh one, and invalidate
        // marks the node for redrawing.
        if (glRenderer.isInUse()) {
            glRenderer.unuse();
        }
        glRenderer.destroy();
        if (glFilterRenderer.isInUse()) {
            glFilterRenderer.unuse();
        }
        glFilterRenderer.destroy();
        if (renderCache != null) {
            pool.recycle(renderCache);
            renderCache = null;
        }
        invalidate();
    }

    @Override
    public void setFlipVertical(boolean flipVertical) {
        if (this.flipVertical == flipVertical) {
            return;
        }
        this.flipVertical = flipVertical;
        invalidate();
    }

    @Override
    public boolean isMotionBlurEnabled() {
        return motionBlurEnabled;
    }

    @Override
    public float getOriginY() {
        return originY;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public void setLayer(int layer) {
        if (this.layer == layer) {
            return;
        }
        this.layer = layer;
        // Besides draw order, the layer is the mode that render passes to renderAt.
        invalidateParent();
    }

    @Override
    public void setParent(ContainerNode parent) {
        this.parent = parent;
    }

    @Override
    public void setAnchorY(float anchorY) {
        if (Math.abs(this.anchorY - anchorY) < 1e-6f) {
            return;
        }
        this.anchorY = anchorY;
        invalidateParent();
    }

    @Override
    public final void renderTo(Bindable bindable) {
        // Reuses renderSize to avoid allocation. The draw area is the whole bindable from (0,0),
        // or the node's own size when bindable is null.
        renderSize.setPosition(0f, 0f);
        if (bindable != null) {
            renderSize.setSize(bindable.getWidth(), bindable.getHeight());
        } else {
            renderSize.setSize(getWidth(), getHeight());
        }
        render(bindable, renderSize);
    }

    @Override
    public void setTransform(float scaleX, float scaleY,
                             float skewX, float skewY,
                             float rotationX, float rotationY) {
        // Each component is compared and stored separately, and the parent is invalidated once at
        // the end if any of them changed.
        boolean diff = false;
        if (Math.abs(this.scaleX - scaleX) > 1e-6f) {
            this.scaleX = scaleX;
            diff = true;
        }
        if (Math.abs(this.scaleY - scaleY) > 1e-6f) {
            this.scaleY = scaleY;
            diff = true;
        }
        if (Math.abs(this.skewX - skewX) > 1e-6f) {
            this.skewX = skewX;
            diff = true;
        }
        if (Math.abs(this.skewY - skewY) > 1e-6f) {
            this.skewY = skewY;
            diff = true;
        }
        if (Math.abs(this.rotationX - rotationX) > 1e-6f) {
            this.rotationX = rotationX;
            diff = true;
        }
        if (Math.abs(this.rotationY - rotationY) > 1e-6f) {
            this.rotationY = rotationY;
            diff = true;
        }
        if (diff) {
            invalidateParent();
        }
    }

    @Override
    public float getSkewY() {
        return skewY;
    }

    @Override
    public RenderTarget getRenderCache() {
        return renderCache;
    }

    @Override
    public void setFlipHorizontal(boolean flipHorizontal) {
        if (this.flipHorizontal == flipHorizontal) {
            return;
        }
        this.flipHorizontal = flipHorizontal;
        invalidate();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "debugName='" + debugName + '\'' +
                ", visible=" + visible +
                ", renderCacheValid=" + renderCacheValid +
                ", tag=" + tag +
                '}';
    }

    /*
     * 以下，全部依赖手动提供的基础变量计算得
     */

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public ContainerNode getParent() {
        return parent;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Routed through NodeUtils, so x and y go through separate setters, each with its own 1e-6
     * check and parent invalidation.
     */
    @Override
    public void setPosition(float x, float y) {
        NodeUtils.setPosition(this, x, y);
    }

    @Override
    public void setSize(float width, float height) {
        NodeUtils.setSize(this, width, height);
    }

    @Override
    public void centerAt(float centerX, float centerY) {
        NodeUtils.centerAt(this, centerX, centerY);
    }

    @Override
    public float getCenterY() {
        return NodeUtils.centerY(this);
    }

    @Override
    public void translate(float x, float y) {
        NodeUtils.translate(this, x, y);
    }

    @Override
    public void removeFromParent(boolean autoRelease) {
        NodeUtils.removeFromParent(this, autoRelease);
    }

    @Override
    public float getCenterX() {
        return NodeUtils.centerX(this);
    }
}
