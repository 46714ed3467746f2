/*
 * Keeps the grain in a field so that a value set before the GL program exists is sent once the
 * program is made. onInit finds the uniform, and onInitialized queues the stored value through
 * setGrain.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Adds a fixed film-grain noise; grain 0 leaves the image unchanged, 20 is the strongest.
 */
public class GrainFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float grain;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n" +
            "    gl_FragColor = vec4(textureColor.rgb + vec3(noise * grain / 50.0), textureColor.w);\n" +
            "}";
    private int grainLocation;
    private float grain;

    public GrainFilter(float grain) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.grain = grain;
    }

    public float getValue() {
        return grain;
    }

    /**
     * Queued for the next draw. The noise lies in -0.5 to 0.5 and is scaled by grain / 50, so
     * grain 20 moves a channel by up to ±0.2. Because the noise depends only on the texture
     * coordinate, the pattern is the same in every frame.
     */
    public void setGrain(float grain) {
        this.grain = grain;
        setFloat(grainLocation, grain);
    }

    @Override
    public void onInit() {
        super.onInit();
        grainLocation = GLES20.glGetUniformLocation(getProgram(), "grain");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setGrain(grain);
    }
}
