/*
 * Sets only the blend weight; the overlay image comes in through the inherited setBitmap. The
 * overlay is sampled at the same coordinates as the photo, so it covers the whole frame whatever
 * its size. The photo's alpha is kept.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Lays a light-leak image over the photo with a screen blend, weighted by intensity (0 none, 1
 * full).
 */
public class LeakOverlayFilter extends BitmapInputFilter {
    public static final String SCREEN_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    lowp vec3 screen = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - overlay.rgb);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, screen, intensity), base.a);\n" +
            "}";
    private int intensityLocation;
    private float intensity;

    public LeakOverlayFilter(float intensity) {
        super(SCREEN_FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Queued for the next draw. The screen blend of base 0.5 with overlay 0.5 is 1 - 0.5 × 0.5 =
     * 0.75. At intensity 0.5 the result is mixed halfway, giving 0.625.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }
}
