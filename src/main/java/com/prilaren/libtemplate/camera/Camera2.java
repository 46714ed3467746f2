/*
 * Keeps a look-at camera made of an eye position, a front direction and a world-up vector, and
 * derives orthonormal right and up vectors and a 16-float view matrix from them. updateBasis
 * builds front from yaw and pitch in degrees; refreshView instead keeps a front written directly
 * by callers. Both then rebuild right, up and the matrix. The setters only store values, so the
 * view matrix stays stale until one of those two methods runs.
 */
package com.prilaren.libtemplate.camera;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.math.MatrixUtils;
import com.prilaren.libtemplate.math.Vector3;
import com.prilaren.libtemplate.math.VectorUtils;

/**
 * Camera implement for 3D effects
 */
public final class Camera2 {
    // 相机镜头指向
    private final Vector3 front;
    // 镜头处于的世界坐标
    private final Vector3 eye;
    private final Vector3 up;
    private final Vector3 worldUp;
    private final Vector3 right;

    private float pitch;
    private float yaw;
    private float roll;
    // 相机观察矩阵
    private final float[] viewMatrix;

    public Camera2() {
        eye = new Vector3(0f, 0f, Projection.DEFAULT_EYE_DISTANCE);
        worldUp = new Vector3(0f, 1f, 0f);
        front = new Vector3();
        up = new Vector3();
        right = new Vector3();
        // With pitch -90 and yaw 0, updateBasis gives front (cos -90°, 0, sin -90°) = (0, 0, -1).
        // The camera then looks from z = DEFAULT_EYE_DISTANCE toward the origin.
        pitch = -90f;
        yaw = 0f;
        roll = 0f;
        viewMatrix = new float[16];
        updateBasis();
    }

    private void updateViewMatrix() {
        MatrixUtils.setLookAt(viewMatrix, 0,
                eye.getX(), eye.getY(), eye.getZ(),
                eye.getX() + front.getX(), eye.getY() + front.getY(), eye.getZ() + front.getZ(),
                up.getX(), up.getY(), up.getZ());
    }

    public float[] getFront() {
        return front.getValues();
    }

    public float[] getEye() {
        return eye.getValues();
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getWorldUp() {
        return worldUp.getValues();
    }

    public void setEye(@NonNull float[] arr) {
        eye.set(arr);
    }

    public void setFront(@NonNull float[] arr) {
        front.set(arr);
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setWorldUp(@NonNull float[] arr) {
        worldUp.set(arr);
    }

    public void setPitch(float pitch) {
        // The -90 offset means setPitch(0) reproduces the constructor's front of (0, 0, -1).
        this.pitch = pitch - 90f;
    }

    public void updateBasis() {
        double yawInRad = yaw * Math.PI / 180d;
        double pitchInRad = pitch * Math.PI / 180d;
        front.setX((float)(Math.cos(pitchInRad) * Math.cos(yawInRad)));
        front.setY((float)(Math.sin(yawInRad)));
        front.setZ((float)(Math.sin(pitchInRad) * Math.cos(yawInRad)));
        VectorUtils.normalize(front.getValues());
        // right = front × worldUp, then up = right × front. If front is parallel to worldUp, the
        // first cross product is the zero vector.
        right.set(VectorUtils.cross(front.getValues(), worldUp.getValues()));
        VectorUtils.normalize(right.getValues());
        up.set(VectorUtils.cross(right.getValues(), front.getValues()));
        VectorUtils.normalize(up.getValues());
        updateViewMatrix();
    }

    public void refreshView() {
        VectorUtils.normalize(front.getValues());
        right.set(VectorUtils.cross(front.getValues(), worldUp.getValues()));
        VectorUtils.normalize(right.getValues());
        up.set(VectorUtils.cross(right.getValues(), front.getValues()));
        VectorUtils.normalize(up.getValues());
        updateViewMatrix();
    }
}
