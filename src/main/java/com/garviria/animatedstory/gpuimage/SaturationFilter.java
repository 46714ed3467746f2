/*
 * Moves each pixel between a weighted grey and its own colour, keeping alpha. The amount lives in
 * a field and reaches the shader through setSaturation, which onInitialized calls again once
 * onInit has found the uniform.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Mixes between the grey of each pixel (0) and its colour (1); above 1 strengthens colours.
 */
public class SaturationFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(textureColor.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, saturation), textureColor.w);\n" +
            "}";
    private int saturationLocation;
    private float saturation;

    public SaturationFilter(float saturation) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.saturation = saturation;
    }

    public float getValue() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, saturation);
    }

    @Override
    public void onInit() {
        super.onInit();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(saturation);
    }
}
