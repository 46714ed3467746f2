/*
 * Drives a camera over time from a scene description. Each update resets world up, optionally
 * animates a linked model transform, then evaluates keyframed eye, target, rotation and zoom, and
 * finally rebuilds the view and projection matrices. With a link, eye and target points are
 * carried through its model matrix; without keyframes, they fall back to fixed points moved by
 * that matrix. Intermediate values pass through two reused 4-float scratch arrays, so the order of
 * steps inside each method matters.
 */
package com.prilaren.libtemplate.camera;

import android.opengl.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;
import com.prilaren.libtemplate.math.KeyFrameInterpolator;
import com.prilaren.libtemplate.math.MatrixUtils;
import com.prilaren.libtemplate.gl.render.DrawContext;

import java.util.List;

// Camera animated over time, optionally linked to a transform
public final class CameraElement extends AbstractTimedElement {
    /**
     * Shared by every instance and not updated in this class. applyDefaultMatrices therefore hands
     * out a fixed view and a projection built for a 1 by 1 viewport.
     */
    public static final Camera2 defaultCamera = new Camera2();
    public static final Projection defaultProjection = new Projection();
    /**
     * Homogeneous point (w = 1) at the default distance on Z. It is used as the eye when a link
     * exists but no position keyframes do.
     */
    private static final float[] defaultEye = new float[]{0f, 0f, Projection.DEFAULT_EYE_DISTANCE, 1f};

    /**
     * A point (w = 1) picks up the model matrix's translation. A direction (w = 0) ignores
     * translation, so only rotation and scale affect the up vector.
     */
    private static final float[] originHomogeneous = new float[]{0f, 0f, 0f, 1f};
    private static final float[] upDirectionHomogeneous = new float[]{0f, 1f, 0f, 0f};

    @Nullable
    private final CameraBean cameraBean;
    private final Camera2 camera;
    private final Projection projection;
    // temp float array used for interpolate
    private float[] tempInput;
    private float[] tempOutput;

    private float[] rotationMatrix;
    // front and world up of the camera as constructed, the base that keyframed rotations start from
    private final float[] initialFront = new float[4];
    private final float[] initialWorldUp = new float[4];

    // the link transform element for this camera
    private ModelTransform modelTransform;

    public CameraElement(@Nullable CameraBean cameraBean, @NonNull int[] scene) {
        super(scene);
        this.cameraBean = cameraBean;
        camera = new Camera2();
        // Captured right after the constructor's updateBasis, when front is (0, 0, -1) and world
        // up is (0, 1, 0).
        System.arraycopy(camera.getFront(), 0, initialFront, 0, 3);
        System.arraycopy(camera.getWorldUp(), 0, initialWorldUp, 0, 3);
        projection = new Projection(scene[0], scene[1]);
        // Without a bean, the scratch arrays and rotationMatrix stay null. update returns early in
        // that case, so they are never used.
        if (this.cameraBean != null) {
            // Non-positive values keep Projection's defaults of 1 and 5000.
            if (this.cameraBean.getzNear() > 0) {
                projection.setNear(this.cameraBean.getzNear());
            }
            if (this.cameraBean.getzFar() > 0) {
                projection.setFar(this.cameraBean.getzFar());
            }

            startTime = cameraBean.getStartTime();
            endTime = cameraBean.getEndTime();

            if (cameraBean.getLinkedTransform() != null) {
                // Created only if the bean has a linked transform at construction.
                // applyLinkedTransform uses it whenever it receives a non-null transform.
                modelTransform = new ModelTransform();
            }
            tempInput = new float[4];
            tempOutput = new float[4];
            rotationMatrix = new float[16];
        }
    }

    /**
     * Sets front to target minus eye, writing into the camera's live front array, so the eye must
     * already be set for this frame. For example, eye (0, 0, 1600) and target (0, 0, 0) give (0,
     * 0, -1600), which refreshView later normalizes.
     */
    private void computeFront(float[] targetHomo) {
        float[] eye = camera.getEye();
        float[] front = camera.getFront();
        for (int i = 0; i < 3; i++) {
            front[i] = targetHomo[i] - eye[i];
        }
    }

    /**
     * The eye is set before the target so computeFront sees the new eye. Rotation comes after
     * both, so it turns the front derived from the target.
     */
    private void applyCameraTransform(CameraTransformBean cameraTransformBean, long timeUs) {
        // With no camera keyframes, a linked camera sits at defaultEye and looks at the link's
        // origin, both moved by the model matrix.
        if (cameraTransformBean == null) {
            if (modelTransform != null) {
                updateEyeFromLink();
                updateTargetFromLink();
            }
            return;
        }
        final List<KeyFrameArrayBean> positions = cameraTransformBean.getPosition();
        if (positions != null) {
            KeyFrameInterpolator.interpolateVector(tempInput, cameraTransformBean.curFrameIndexes,
                    timeUs, positions, 1);
            // Keyframe positions are in editor coordinates, so they are centred and have Y and Z
            // flipped before use.
            toCenteredCoords(tempInput);
            if (modelTransform != null) {
                // Forcing w = 1 makes the model matrix's translation apply to the eye, whatever
                // the interpolator left in the fourth slot.
                tempInput[3] = 1f;
                Matrix.multiplyMV(tempOutput, 0, modelTransform.getModelMatrix(), 0, tempInput, 0);
                camera.setEye(tempOutput);
            } else {
                camera.setEye(tempInput);
            }
        } else {
            if (modelTransform != null) {
                updateEyeFromLink();
            }
        }

        final List<KeyFrameArrayBean> targets = cameraTransformBean.getTarget();
        if (targets != null) {
            if (modelTransform != null) {
                KeyFrameInterpolator.interpolateVector(tempInput, cameraTransformBean.curFrameIndexes,
                        timeUs, targets, 0);
                toCenteredCoords(tempInput);
                tempInput[3] = 1f;
                Matrix.multiplyMV(tempOutput, 0, modelTransform.getModelMatrix(), 0, tempInput, 0);
            } else {
                // Without a link, the target is written straight into tempOutput. Both branches
                // therefore leave the target where computeFront reads it.
                KeyFrameInterpolator.interpolateVector(tempOutput, cameraTransformBean.curFrameIndexes,
                        timeUs, targets, 0);
                toCenteredCoords(tempOutput);
            }
            computeFront(tempOutput);
        } else {
            if (modelTransform != null) {
                updateTargetFromLink();
            }
        }

        final List<KeyFrameArrayBean> rotXList = cameraTransformBean.getRotX();
        final List<KeyFrameArrayBean> rotYList = cameraTransformBean.getRotY();
        final List<KeyFrameArrayBean> rotZList = cameraTransformBean.getRotZ();
        if (rotXList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, cameraTransformBean.curFrameIndexes,
                    timeUs, rotXList, 2);
            tempOutput[0] = tempInput[0];
        } else {
            tempOutput[0] = 0f;
        }
        if (rotYList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, cameraTransformBean.curFrameIndexes,
                    timeUs, rotYList, 3);
            tempOutput[1] = tempInput[0];
        } else {
            tempOutput[1] = 0f;
        }
        if (rotZList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, cameraTransformBean.curFrameIndexes,
                    timeUs, rotZList, 4);
            tempOutput[2] = tempInput[0];
        } else {
            tempOutput[2] = 0f;
        }
        // update world up if any of the rot params are set
        if (rotXList != null || rotYList != null || rotZList != null) {
            // The angles are read from tempOutput before the next multiply overwrites it. A
            // missing axis contributes 0 degrees.
            MatrixUtils.setRotate(rotationMatrix, 0, tempOutput[0], tempOutput[1], tempOutput[2]);
            // World up may already carry the linked transform's rotation, so the camera's rotation
            // is applied on top of it.
            System.arraycopy(camera.getWorldUp(), 0, tempInput, 0, 3);
            Matrix.multiplyMV(tempOutput, 0, rotationMatrix, 0, tempInput, 0);
            camera.setWorldUp(tempOutput);
            // rotate the front
            System.arraycopy(targets == null && modelTransform == null ? initialFront : camera.getFront(),
                    0, tempInput, 0, 3);
            Matrix.multiplyMV(tempOutput, 0, rotationMatrix, 0, tempInput, 0);
            camera.setFront(tempOutput);
        }

        final List<KeyFrameValueBean> zoomList = cameraTransformBean.getZoom();
        if (zoomList != null) {
            KeyFrameInterpolator.interpolateScalar(tempInput, cameraTransformBean.curFrameIndexes,
                    timeUs, zoomList, 5);
            // Zoom sets the eye distance that feeds the frustum. Projection marks itself dirty
            // only if the value actually changes.
            projection.setEyeDistance(tempInput[0]);
        }
    }

    /**
     * Aims the camera at the link's origin as moved by the model matrix. This relies on the eye
     * already being set for this frame.
     */
    private void updateTargetFromLink() {
        Matrix.multiplyMV(tempOutput, 0, modelTransform.getModelMatrix(), 0, originHomogeneous, 0);
        computeFront(tempOutput);
    }

    private void updateEyeFromLink() {
        Matrix.multiplyMV(tempOutput, 0, modelTransform.getModelMatrix(), 0, defaultEye, 0);
        camera.setEye(tempOutput);
    }

    /**
     * Each angle goes into the model transform and, negated, into tempOutput for the world-up
     * rotation. A missing axis counts as 0 degrees.
     */
    private void applyLinkedTransform(TransformBean transformBean, long timeUs) {
        if (transformBean == null) return;

        final List<KeyFrameArrayBean> positions = transformBean.getPosition();
        if (positions != null) {
            KeyFrameInterpolator.interpolateVector(tempInput, transformBean.curFrameIndexes,
                    timeUs, positions, 1);
            int[] globalSize = transformBean.getGlobalSize();
            // Converts from editor coordinates using the transform's own global size, not the
            // screen size held by this element.
            modelTransform.setPosition(tempInput, globalSize[0], globalSize[1]);
        }

        final List<KeyFrameArrayBean> rotXList = transformBean.getRotX();
        final List<KeyFrameArrayBean> rotYList = transformBean.getRotY();
        final List<KeyFrameArrayBean> rotZList = transformBean.getRotZ();
        if (rotXList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, transformBean.curFrameIndexes,
                    timeUs, rotXList, 3);
            modelTransform.setRotateX(tempInput[0]);
            tempOutput[0] = -tempInput[0];
        } else {
            tempOutput[0] = 0f;
        }
        if (rotYList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, transformBean.curFrameIndexes,
                    timeUs, rotYList, 4);
            modelTransform.setRotateY(tempInput[0]);
            tempOutput[1] = -tempInput[0];
        } else {
            tempOutput[1] = 0f;
        }
        if (rotZList != null) {
            KeyFrameInterpolator.interpolateAngle(tempInput, transformBean.curFrameIndexes,
                    timeUs, rotZList, 5);
            modelTransform.setRotateZ(tempInput[0]);
            tempOutput[2] = -tempInput[0];
        } else {
            tempOutput[2] = 0f;
        }
        // Must run before applyCameraTransform, which reads the model matrix built here.
        modelTransform.update();

        // update world up if any of the rot params are set
        if (rotXList != null || rotYList != null || rotZList != null) {
            MatrixUtils.setRotate(rotationMatrix, 0, tempOutput[0], tempOutput[1], tempOutput[2]);
            // Up is rebuilt from the fixed (0, 1, 0) direction rather than the current world up,
            // so link rotations do not stack.
            Matrix.multiplyMV(tempOutput, 0, rotationMatrix, 0, upDirectionHomogeneous, 0);
            camera.setWorldUp(tempOutput);
        }
    }

    @Override
    public void update(long timeUs) {
        if (cameraBean == null) return;
        // Resetting world up every frame lets the rotations below start from (0, 1, 0) instead of
        // the previous frame's result.
        camera.setWorldUp(initialWorldUp);
        applyLinkedTransform(cameraBean.getLinkedTransform(), timeUs);
        applyCameraTransform(cameraBean.getCameraTransform(), timeUs);

        // refreshView normalizes front, which may be a raw target-minus-eye difference, and
        // rebuilds the view matrix. updateMatrix recomputes the frustum only if a setting changed.
        camera.refreshView();
        projection.updateMatrix();
    }

    @Override
    public void apply(@NonNull DrawContext drawContext) {

    }

    @NonNull
    Camera2 getCamera() {
        return camera;
    }

    @NonNull
    Projection getProjection() {
        return projection;
    }

    /**
     * Uses the shared static defaults, not this element's camera, so the result does not depend on
     * update.
     */
    public void applyDefaultMatrices(@NonNull DrawContext drawContext) {
        drawContext.setViewMatrix(CameraElement.defaultCamera.getViewMatrix());
        drawContext.setPerspectiveMatrix(CameraElement.defaultProjection.getMatrix());
    }

    /**
     * Passes the element's live arrays, which hold the state from the last update.
     */
    public void applyMatrices(@NonNull DrawContext drawContext) {
        drawContext.setViewMatrix(camera.getViewMatrix());
        drawContext.setPerspectiveMatrix(projection.getMatrix());
    }
}
