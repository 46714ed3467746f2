package com.prilaren.libtemplate.camera;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.math.MatrixUtils;

/**
 * holds the latest computed model transformation
 */
public final class ModelTransform {
    // model matrix
    private final float[] modelMatrix;
    private final float[] scaleMatrix;

    // transform of the link node
    private float posX, posY, posZ;
    /**
     * Scale defaults to 1 so an untouched transform leaves the model unscaled.
     */
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private float rotateX, rotateY, rotateZ;
    private float anchorX, anchorY, anchorZ;
    /**
     * Cached so update() can skip the anchor translation when the anchor sits at the origin.
     */
    private boolean hasAnchor;
    private float[]	offset;

    public ModelTransform() {
        modelMatrix = new float[16];
        scaleMatrix = new float[16];
    }

    /**
     * @return drawable matrix
     */
    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float[] getScaleMatrix() {
        return scaleMatrix;
    }

    // editor coords to world coords
    public void setAnchor(@NonNull float[] pos, int baseWidth, int baseHeight) {
        if (pos.length < 3) return;

        // Editor coords have their origin at the top-left with y down; world coords are centered
        // with y up and z flipped. With a base width of 1080, an x of 540 maps to 0.
        this.anchorX = pos[0] - baseWidth / 2f;
        this.anchorY = -pos[1] + baseHeight / 2f;
        this.anchorZ = -pos[2];
        hasAnchor = anchorX != 0 || anchorY != 0 || anchorZ != 0;
    }

    // editor coords to world coords
    public void setPosition(@NonNull float[] pos, int baseWidth, int baseHeight) {
        if (pos.length < 3) return;

        this.posX = pos[0] - baseWidth / 2f;
        this.posY = -pos[1] + baseHeight / 2f;
        this.posZ = -pos[2];
    }

    // Euler rotation offset added to the base rotation
    public void setOffset(float[] rotation) {
        // A null or short array leaves any earlier offset in place rather than clearing it.
        if (rotation == null) return;
        if (rotation.length < 3) return;
        if (this.offset == null) {
            this.offset = new float[3];
        }
        this.offset[0] = rotation[0];
        // X is kept as given and Y and Z are negated, like in setRotation.
        this.offset[1] = -rotation[1];
        this.offset[2] = -rotation[2];
    }

    // Euler rotation around x-axis
    public void setRotateX(float rotationX) {
        this.rotateX = rotationX;
    }

    // Euler rotation around all axis
    public void setRotation(@NonNull float[] rotation) {
        // X is kept and Y and Z are negated, matching the sign rules of the single-axis
        // setters.
        if (rotation.length < 3) return;
        this.rotateX = rotation[0];
        this.rotateY = -rotation[1];
        this.rotateZ = -rotation[2];
    }

    // Euler rotation around y-axis
    public void setRotateY(float rotationY) {
        this.rotateY = -rotationY;
    }

    // Euler rotation around z-axis
    public void setRotateZ(float rotationZ) {
        this.rotateZ = -rotationZ;
    }

    public void setScale(@NonNull float[] scale) {
        if (scale.length < 3) return;
        this.scaleX = scale[0];
        this.scaleY = scale[1];
        this.scaleZ = scale[2];
    }

    /**
     * Builds model = T(pos) * R(rotation) * S(scale) * T(-anchor), so a vertex is moved to the
     * anchor origin, scaled, rotated and then placed at pos. Must be called after any setter
     * before reading the matrices.
     */
    public void update() {
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, scaleZ);

        if (hasAnchor)
            MatrixUtils.translate(scaleMatrix, 0, -anchorX, -anchorY, -anchorZ);

        if (offset == null) {
            MatrixUtils.setRotate(modelMatrix, 0, rotateX, rotateY, rotateZ);
        } else {
            MatrixUtils.setRotate(modelMatrix, 0, rotateX + offset[0], rotateY + offset[1], rotateZ + offset[2]);
        }

        // Has to come after setRotate; called with modelMatrix, it keeps the rotation and only
        // fills in the translation.
        MatrixUtils.setTranslate(modelMatrix, 0, posX, posY, posZ);
        // Results of multiplyMM must not overlap the inputs, so the product goes through a temp array.
        final float[] temp = new float[16];
        Matrix.multiplyMM(temp, 0, modelMatrix, 0, scaleMatrix, 0);
        System.arraycopy(temp, 0, modelMatrix, 0, 16);
    }

    @NonNull
    @Override
    public String toString() {
        return "anchor: " + anchorX + " " + anchorY + " " + anchorZ + "  " +
                "pos: " + posX + " " + posY + " " + posZ + "  " +
                "scale: " + scaleX + " " + scaleY + " " + scaleZ + "  " +
                "rotate: " + rotateX + " " + rotateY + " " + rotateZ;
    }
}
