/*
 * Drives the fragment shader obtained from EncryptShaderUtil.instance for the asset path
 * shader/gradient_color.glsl, with the shared vertex shader applying the vertex and texture
 * matrices. onPrepare sends two RGBA colors, a two-value progress, an angle in radians, an opacity
 * and the viewport aspect ratio, after GlFilter has sent its own uniforms. The setters only
 * convert and store values, so nothing reaches the shader until the next onPrepare.
 */
package com.prilaren.vavcomposition.filter2;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.prilaren.utils.EncryptShaderUtil;

public class GradientColorFilter extends GlFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "}";

    private final float[] gradientColor1;
    private final float[] gradientColor2;
    private float gradientDegree;
    private final float[] gradientProgress;
    private float opacity;

    public GradientColorFilter() {
        super(VERTEX_SHADER, EncryptShaderUtil.instance.getShaderStringFromAsset("shader/gradient_color.glsl"));

        gradientColor1 = new float[4];
        gradientColor2 = new float[4];
        gradientProgress = new float[2];
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setUniform4fvArray("uGradientColor1", 1, gradientColor1, 0);
        setUniform4fvArray("uGradientColor2", 1, gradientColor2, 0);
        setUniform2fvArray("uGradientProgress", 1, gradientProgress, 0);
        setUniform1f("uGradientDegree", gradientDegree);
        setUniform1f("uOpacity", opacity);
        // Width over height as a float, so 1920 by 1080 gives about 1.778; a zero height yields
        // Infinity, or NaN when the width is zero too.
        setUniform1f("uAspectRatio", viewport.width * 1f / viewport.height);
    }

    @Override
    @NonNull
    protected String getProgramName() {
        return "position";
    }

    @Override
    @NonNull
    public String getSamplerName() {
        return "null";
    }

    @Override
    @NonNull
    protected String getTextureCoordName() {
        return "inputTextureCoordinate";
    }

    /**
     * Splits an ARGB color int into RGBA floats in 0..1; 0x80FF0000 gives 1, 0, 0 and 128/255,
     * about 0.502.
     */
    public void setGradientColor1(int gradientColor1) {
        this.gradientColor1[0] = Color.red(gradientColor1) / 255f;
        this.gradientColor1[1] = Color.green(gradientColor1) / 255f;
        this.gradientColor1[2] = Color.blue(gradientColor1) / 255f;
        this.gradientColor1[3] = Color.alpha(gradientColor1) / 255f;
    }

    public void setGradientColor2(int gradientColor2) {
        this.gradientColor2[0] = Color.red(gradientColor2) / 255f;
        this.gradientColor2[1] = Color.green(gradientColor2) / 255f;
        this.gradientColor2[2] = Color.blue(gradientColor2) / 255f;
        this.gradientColor2[3] = Color.alpha(gradientColor2) / 255f;
    }

    public void setGradientDegree(float gradientDegree) {
        // Degrees become radians here, so 90 is stored as about 1.5708.
        this.gradientDegree = (float) (gradientDegree * Math.PI / 180);
    }

    public void setGradientProgress(float[] gradientProgress) {
        // Copies as many entries as the argument holds: one entry leaves the second unchanged,
        // more than two throws ArrayIndexOutOfBoundsException, and null throws
        // NullPointerException.
        System.arraycopy(gradientProgress, 0, this.gradientProgress, 0, gradientProgress.length);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

}
