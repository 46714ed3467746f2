/*
 * Adds one brightness offset to all three channels of each pixel and then clamps to 0..1. The
 * offset is weighted by shadow and highlight masks built from the pixel's luminance. Both amounts
 * are stored in fields and sent by their setters, and onInitialized sends both again after onInit
 * has found their locations.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Brightens (positive) or darkens (negative) the dark tones by shadows and the light tones by
 * highlights; both 0 leave the image unchanged.
 */
public class ShadowFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp float shadows;\n" +
            "uniform lowp float highlights;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(source.rgb, luminanceWeighting);\n" +
            "    mediump float shadowMask = 1.0 - smoothstep(0.0, 0.6, luminance);\n" +
            "    mediump float highlightMask = smoothstep(0.4, 1.0, luminance);\n" +
            "    lowp vec3 result = source.rgb + vec3(shadows * shadowMask * 0.5 + highlights * highlightMask * 0.5);\n" +
            "    gl_FragColor = vec4(clamp(result, 0.0, 1.0), source.a);\n" +
            "}";
    private int shadowsLocation;
    private int highlightsLocation;
    /**
     * Fields start at 0, so a filter built with the no-argument constructor adds nothing until a
     * setter is called.
     */
    private float shadows;
    private float highlights;

    public ShadowFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public float getShadows() {
        return shadows;
    }

    public float getHighlights() {
        return highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
        setFloat(shadowsLocation, shadows);
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
        setFloat(highlightsLocation, highlights);
    }

    @Override
    public void onInit() {
        super.onInit();
        shadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
        highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setShadows(shadows);
        setHighlights(highlights);
    }
}
