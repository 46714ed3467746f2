/*
 * Multiplies every channel of each preview pixel by the alpha of a second texture, the mask, so
 * the image shows only where the mask is opaque. Before sampling, the mask coordinate is turned
 * about the centre by a 2x2 matrix and then mirrored per axis by a 0/1 vector. The setters store
 * the wanted state and send the uniforms. onInitialized sends the stored state again, after onInit
 * has looked up both uniform locations.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Applies the cut-out mask to the preview: each pixel keeps the mask's alpha, so what lies
 * outside the subject turns transparent (black on the preview). The mask is sampled turned by
 * setRotation (degrees, clockwise) and mirrored by the flip flags, so it follows the image's
 * rotate and mirror buttons.
 */
public class LightLeakFilter extends BitmapInputFilter {
    public static final String MASK_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform highp mat2 maskTransform;\n" +
            "uniform highp vec2 maskFlip;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec2 maskCoordinate = maskTransform * (textureCoordinate - vec2(0.5)) + vec2(0.5);\n" +
            "    maskCoordinate = mix(maskCoordinate, vec2(1.0) - maskCoordinate, maskFlip);\n" +
            "    lowp float alpha = texture2D(inputImageTexture2, maskCoordinate).a;\n" +
            "    gl_FragColor = base * alpha;\n" +
            "}";
    private int transformLocation;
    private int flipLocation;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public LightLeakFilter() {
        super(MASK_FRAGMENT_SHADER);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        final double radians = Math.toRadians(rotation);
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Uploaded column-major without transpose, so the columns are (cos, sin) and
                // (-sin, cos); the runnable captures the cosine and sine worked out in this call.
                GLES20.glUniformMatrix2fv(transformLocation, 1, false, new float[]{cos, sin, -sin, cos}, 0);
            }
        });
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        // Both flags travel in one vec2, so either setter re-sends the other axis as it is stored.
        setFloatVec2(flipLocation, new float[]{flipHorizontal ? 1 : 0, flipVertical ? 1 : 0});
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        setFloatVec2(flipLocation, new float[]{flipHorizontal ? 1 : 0, flipVertical ? 1 : 0});
    }

    @Override
    public void onInit() {
        super.onInit();
        transformLocation = GLES20.glGetUniformLocation(getProgram(), "maskTransform");
        flipLocation = GLES20.glGetUniformLocation(getProgram(), "maskFlip");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRotation(rotation);
        // setFlipHorizontal also sends the stored vertical flag, so this single call restores both
        // axes.
        setFlipHorizontal(flipHorizontal);
    }
}
