/*
 * Blends each pixel towards a fixed colour by its distance from a centre point, keeping alpha.
 * Centre, colour and end radius come through the constructor. Centre and colour reach the shader
 * only in onInitialized, once onInit has found the three uniform locations. The end radius can
 * also be changed later through setVignetteEnd.
 */
package com.garviria.animatedstory.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Darkens towards vignetteColor with the distance from vignetteCenter (texture coordinates):
 * nothing inside vignetteEnd, full colour half a unit beyond it. At 0.75 the corners (about 0.71
 * from the centre) stay untouched; lower values pull the vignette inwards.
 */
public class VignetteFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp vec2 vignetteCenter;\n" +
            "uniform lowp vec3 vignetteColor;\n" +
            "uniform highp float vignetteEnd;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sourceImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
            "    lowp float percent = smoothstep(vignetteEnd, vignetteEnd + 0.5, d);\n" +
            "    gl_FragColor = vec4(mix(sourceImageColor.rgb, vignetteColor, percent), sourceImageColor.a);\n" +
            "}";
    private int centerLocation;
    private int colorLocation;
    private int endLocation;
    private final PointF vignetteCenter;
    /**
     * The caller's point and array are held by reference and are only read when onInitialized
     * runs.
     */
    private final float[] vignetteColor;
    private final float vignetteStart;
    private float vignetteEnd;

    public VignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }

    /** The vignette end radius. */
    public float getValue() {
        return vignetteEnd;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
        setFloat(endLocation, vignetteEnd);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Centre and colour have no setters, so this is the only place their values are sent.
        setFloatVec2(centerLocation, new float[]{vignetteCenter.x, vignetteCenter.y});
        setFloatVec3(colorLocation, vignetteColor);
        setVignetteEnd(vignetteEnd);
    }
}
