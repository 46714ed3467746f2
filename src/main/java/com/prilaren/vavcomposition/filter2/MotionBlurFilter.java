/*
 * Drives a shader whose fragment source comes from EncryptShaderUtil.instance for
 * shader/motion_blur.glsl, passing only that source to SizedFilter. Every setter just stores
 * values in fields, and onPrepare sends all of them as uniforms once the superclass has done its
 * own setup, so changes take effect on the next draw.
 */
package com.prilaren.vavcomposition.filter2;

import com.prilaren.utils.EncryptShaderUtil;

public class MotionBlurFilter extends SizedFilter {

    public static final float DEFAULT_SPEED = 1;
    public static final float DEFAULT_GAIN = 1;
    public static final float DEFAULT_DECAY = 1;

    private float progress;
    private boolean fade = false;
    private final float[] texSize = new float[2];
    private final float[] texPos = new float[2];
    private float texRotate = 0f;
    private final float[] direction = new float[2];
    private float moveAcc = 1f;
    private float angleAcc = 1f;
    private float scaleAcc = 1f;
    private float opacity = 1f;
    private final float[] canvasSize = new float[2]; // canvas size in gl
    private final float[] realBlurTargetPos = new float[2];
    private final float[] realBlurTargetSize = new float[2];

    public MotionBlurFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/motion_blur.glsl"));
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // fade goes out as a float 1 or 0 through setUniform1f, not as an int.
        setUniform1f("fade", fade ? 1 : 0);
        // Set after super.onPrepare, so this field is what the progress uniform holds for the
        // draw.
        setUniform1f("progress", progress);
        setUniform2f("texSize", texSize[0], texSize[1]);
        setUniform2f("texPos", texPos[0], texPos[1]);
        setUniform1f("texRotate", texRotate);
        setUniform2f("direction", direction[0], direction[1]);
        setUniform1f("moveAcc", moveAcc);
        setUniform1f("angleAcc", angleAcc);
        setUniform1f("scaleAcc", scaleAcc);
        setUniform1f("opacity", opacity);
        setUniform2f("canvasSize", canvasSize[0], canvasSize[1]);
        setUniform2f("realBlurTargetPos", realBlurTargetPos[0], realBlurTargetPos[1]);
        setUniform2f("realBlurTargetSize", realBlurTargetSize[0], realBlurTargetSize[1]);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setTexSize(float x, float y) {
        texSize[0] = x;
        texSize[1] = y;
    }

    public void setTexPos(float x, float y) {
        texPos[0] = x;
        texPos[1] = y;
    }

    public void setTexRotate(float radian) {
        texRotate = radian;
    }

    public void setDirection(float dx, float dy) {
        // Only the zero vector is rejected: (0, 1) is accepted, while (0, 0) throws a
        // RuntimeException whose message is the two values, "0.0 0.0".
        if (dx == 0 && dy == 0) {
            throw new RuntimeException(dx + " " + dy);
        }
        direction[0] = dx;
        direction[1] = dy;
    }

    public void setMoveAcc(float moveAcc) {
        this.moveAcc = moveAcc;
    }

    public void setAngleAcc(float angleAcc) {
        this.angleAcc = angleAcc;
    }

    public void setScaleAcc(float scaleAcc) {
        this.scaleAcc = scaleAcc;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setCanvasSize(float x, float y) {
        canvasSize[0] = x;
        canvasSize[1] = y;
    }

    /**
     * One rectangle is split over two uniforms: x and y go to realBlurTargetPos, w and h to
     * realBlurTargetSize.
     */
    public void setRealBlurTarget(float x, float y, float w, float h) {
        realBlurTargetPos[0] = x;
        realBlurTargetPos[1] = y;
        realBlurTargetSize[0] = w;
        realBlurTargetSize[1] = h;
    }
}
