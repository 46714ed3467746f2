/*
 * Base for a layer model. It keeps a local and an optional global ModelTransform driven by
 * keyframed anchor, position, scale and X/Y/Z rotation from the layer bean, and combines them into
 * worldMatrix. When the layer names a move-link layer, that layer's matrix is left-multiplied in.
 * sync drives the lifecycle: prepare runs when the layer nears its window, reset runs on leaving
 * it, and updateContent runs from startTime on. draw draws the mask first, then sets alpha and the
 * model matrix before the subclass's renderContent. update is cached per time, so several callers
 * within a frame compute it once.
 */
package com.prilaren.libtemplate.clip.model;

import android.opengl.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.camera.CameraElement;
import com.prilaren.libtemplate.camera.ModelTransform;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.math.KeyFrameInterpolator;
import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class BaseLayerModel implements ClipModel {
    protected static final String TAG = "BaseResModel";

    protected final ClipLayerBean layerBean;
    /**
     * Weak, so the model does not keep the renderer alive; it is used only to look up the linked
     * layer, and release clears it.
     */
    protected final WeakReference<TemplateSceneRenderer> sceneRef;

    private long startTime;
    private long endTime;
    /**
     * Resolved lazily by applyMoveLink on the first update that finds the renderer alive.
     */
    private @Nullable ClipModel moveLinkLayer;
    @Nullable
    private MaskModel maskLayer;
    private final ModelTransform localMatrix; // 本地变换矩阵
    @Nullable
    private ModelTransform globalMatrix; // 全局变换矩阵

    /**
     * Whether prepare has run for the current window; reset clears it on leaving.
     */
    private boolean started;
    /**
     * Overwritten by every interpolation call, so each apply method reads it right after
     * interpolating.
     */
    private final float[] keyFrameValues; // 取帧工作数组
    private final float[] worldMatrix; // 世界矩阵 (MVMatrix)

    /**
     * -1 so the first update always runs; drawFrame rejects negative times.
     */
    private long lastFrameTime = -1;

    public BaseLayerModel(@NonNull ClipLayerBean layerBean, TemplateSceneRenderer scene) {
        this.layerBean = layerBean;
        this.sceneRef = new WeakReference<>(scene);

        this.localMatrix = new ModelTransform();
        this.keyFrameValues = new float[3]; // 一次最多3个值
        this.worldMatrix = new float[16];

        this.startTime = layerBean.getStartTime();
        this.endTime = layerBean.getEndTime();

        initTransforms();
    }

    /**
     * Interpolates only when the property has more than one keyframe, or when forced. A single
     * keyframe is constant, so initTransforms applies it once with force set and later updates
     * skip it. Each property passes its own constant alongside curFrameIndexes.
     */
    private void applyAnchor(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getAnchor();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateArray(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 0);
            int[] localSize = transform.getLocalSize();
            // The anchor is scaled by the layer's local size, while position uses the global size.
            matrix.setAnchor(keyFrameValues, localSize[0], localSize[1]);
        }
    }

    private void applyPosition(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getPosition();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateArray(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 1);
            int[] globalSize = transform.getGlobalSize();
            matrix.setPosition(keyFrameValues, globalSize[0], globalSize[1]);
        }
    }

    private void applyRotationX(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getRotX();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateAngle(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 3);
            matrix.setRotateX(keyFrameValues[0]);
        }
    }

    private void applyRotationY(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getRotY();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateAngle(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 4);
            matrix.setRotateY(keyFrameValues[0]);
        }
    }

    private void applyRotationZ(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getRotZ();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateAngle(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 5);
            matrix.setRotateZ(keyFrameValues[0]);
        }
    }

    private void applyScale(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        List<KeyFrameArrayBean> list = transform.getScale();
        if (list != null && (list.size() > 1 || force)) {
            KeyFrameInterpolator.interpolateArray(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 2);
            matrix.setScale(keyFrameValues);
        }
    }

    // 由 output 计算 worldMatrix, 有联动layer时左乘其矩阵
    private void applyMoveLink(long timeInUs, @NonNull float[] output) {
        String id = layerBean.getMoveLinkLayerId();
        // If the id matches no layer, moveLinkLayer stays null and the lookup repeats on every
        // update.
        if (id != null && moveLinkLayer == null) {
            TemplateSceneRenderer renderer = sceneRef.get();
            if (renderer != null) {
                moveLinkLayer = renderer.getLayerById(id);
            }
        }
        if (moveLinkLayer != null) {
            // Brings the linked layer to the same time first, so its matrix is current; its time
            // cache keeps a repeat call at that time cheap.
            moveLinkLayer.update(timeInUs);
            Matrix.multiplyMM(worldMatrix, 0, moveLinkLayer.getMatrix(), 0, output, 0);
        } else {
            System.arraycopy(output, 0, worldMatrix, 0, worldMatrix.length);
        }
    }

    @NonNull
    private ModelTransform getOrCreateGlobalMatrix() {
        if (globalMatrix == null) {
            globalMatrix = new ModelTransform();
        }
        return globalMatrix;
    }

    private void initTransforms() {
        // Forces every property at time 0, including single-keyframe ones that update never
        // revisits. With no transform, only update() runs on the default local matrix.
        TransformBean transform = layerBean.getTransform();
        if (transform == null) {
            localMatrix.update();
        } else {
            // The orientation offset is set before any keyframe is applied.
            localMatrix.setOffset(transform.getOrientation());
            applyTransform(this.localMatrix, transform, 0, true);
        }

        TransformBean global = layerBean.getGlobalTransform();
        if (global != null) {
            applyTransform(getOrCreateGlobalMatrix(), global, 0, true);
        }
    }

    private void applyTransform(@NonNull ModelTransform matrix, @NonNull TransformBean transform, long timeInUs, boolean force) {
        // Applied in this order, then update() rebuilds the model matrix from the stored values.
        applyAnchor(matrix, transform, timeInUs, force);
        applyPosition(matrix, transform, timeInUs, force);
        applyScale(matrix, transform, timeInUs, force);
        applyRotationX(matrix, transform, timeInUs, force);
        applyRotationY(matrix, transform, timeInUs, force);
        applyRotationZ(matrix, transform, timeInUs, force);
        matrix.update();
    }

    private void applyOpacity(@NonNull DrawContext context, @NonNull TransformBean transform, long timeInUs) {
        List<KeyFrameValueBean> list = transform.getOpacity();
        // Opacity is interpolated on every draw, even with a single keyframe, because there is no
        // size check here.
        if (list != null) {
            // 只获取当前值
            KeyFrameInterpolator.interpolateValue(keyFrameValues, transform.curFrameIndexes, timeInUs, list, 6);
            context.setAlpha(keyFrameValues[0]);

        } else {
            // 无关键帧时不透明
            context.setAlpha(1.0f);
        }
    }

    private void applyToRender(DrawContext context, long timeInUs) {
        TransformBean transform = layerBean.getTransform();
        if (transform != null) {
            applyOpacity(context, transform, timeInUs);
        } else {
            context.setAlpha(1.0f);
        }

        // Recomputes worldMatrix, unless update already ran at this time, before it is handed to
        // the context.
        update(timeInUs);
        // 设置world矩阵
        context.setModelMatrix(worldMatrix);
    }

    /// -- protected

    protected void applyCameraView(@NonNull DrawContext context, CameraElement element) {
        // 3D layers use the track's camera matrices; 2D layers use the default ones.
        if (layerBean.isEnable3D()) {
            element.applyMatrices(context);
        } else {
            element.applyDefaultMatrices(context);
        }
    }

    protected void applyMask(@NonNull DrawContext context, long timeInUs) {
        if (maskLayer != null) {
            int id = maskLayer.getMaskTextureId();
            // The mask counts only when it is active at this time and has a texture; otherwise
            // mode -1 is set.
            if (maskLayer.isActiveAt(timeInUs) && id != -1) {
                context.bindMaskTexture(id);
                context.setMaskMode(maskLayer.layerBean.getMaskMode());
            } else {
                context.setMaskMode(-1);
            }
        } else {
            context.setMaskMode(-1);
        }
    }

    // Lighting reaches only layers drawn in 3D.
    protected int getFlags() {
        return layerBean.isEnable3D() ? 1 : 0;
    }

    // 传入的标志与本layer的标志取交集
    protected void applyFlags(@NonNull DrawContext context, int flags) {
        context.setLightMode(flags & getFlags());
    }

    /// -- public

    @Override
    public void attachMask(MaskModel mask) {
        this.maskLayer = mask;
    }

    @Override
    public boolean isActiveAt(long timeInUs) {
        // Both ends inclusive.
        return timeInUs >= startTime && timeInUs <= endTime;
    }

    @Override
    @NonNull
    public float[] getMatrix() {
        // Returns the live array, so callers see later updates through the same reference.
        return worldMatrix;
    }

    @Override
    public void draw(@NonNull DrawContext context, long timeInUs, @Nullable Semaphore s) {
        // Hidden layers and times outside the window draw nothing, not even the mask.
        if (timeInUs < startTime || timeInUs > endTime || !layerBean.isExpose()) {
            return;
        }

        if (maskLayer != null) {
            maskLayer.draw(context, timeInUs, s);
        }

        applyToRender(context, timeInUs);
        renderContent(context, timeInUs, s);
    }

    @Override
    public void release() {
        if (maskLayer != null) {
            maskLayer.release();
            maskLayer = null;
        }

        // The linked layer is not released here; it comes from the renderer's lookup and is
        // released through the renderer's own list.
        globalMatrix = null;

        sceneRef.clear();
    }

    @Override
    public void update(long timeInUs) {
        // The same time twice is a no-op, so the draw pass and linked layers that call update do
        // not recompute.
        if (lastFrameTime == timeInUs) {
            return;
        }

        lastFrameTime = timeInUs;

        TransformBean transform = layerBean.getTransform();
        if (transform != null) {
            applyTransform(this.localMatrix, transform, timeInUs, false);
        }

        TransformBean global = layerBean.getGlobalTransform();
        if (global != null) {
            ModelTransform globalMatrix = getOrCreateGlobalMatrix();
            applyTransform(globalMatrix, global, timeInUs, false);
            // MVMatrix = Global.model x Local.model
            Matrix.multiplyMM(globalMatrix.getScaleMatrix(), 0, globalMatrix.getModelMatrix(), 0, localMatrix.getModelMatrix(), 0);
            applyMoveLink(timeInUs, globalMatrix.getScaleMatrix());
        } else {
            applyMoveLink(timeInUs, localMatrix.getModelMatrix());
        }
    }

    @Override
    public void sync(long timeInUs, @Nullable Semaphore s) {
        // 先同步mask
        if (maskLayer != null) {
            maskLayer.sync(timeInUs, s);
        }

        // Starts 1.5 s early so content can be prepared before it becomes visible; leaving
        // the window resets it once. Content is updated only from startTime on.
        if (timeInUs < startTime - TimeUtils.ONE_POINT_FIVE_SECONDS_MICROS || timeInUs > endTime) {
            if (started) {
                reset(timeInUs);
                started = false;
            }
            return;
        }

        if (!started) {
            prepare(timeInUs, s);
            started = true;
        }
        if (timeInUs >= startTime) {
            updateContent(timeInUs, s);
        }
    }

    /**
     * Called from draw after alpha, the model matrix and the mask are set up.
     */
    protected abstract void renderContent(@NonNull DrawContext context, long timeInUs, @Nullable Semaphore s);

    /**
     * Called from sync only while the time is within startTime to endTime.
     */
    protected abstract void updateContent(long timeInUs, @Nullable Semaphore s);
}
