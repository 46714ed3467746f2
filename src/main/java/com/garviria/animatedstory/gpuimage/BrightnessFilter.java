/*
 * Keeps the brightness in a field so that a value set before the GL program exists still reaches
 * the shader. onInit looks up the uniform, and onInitialized then queues the stored value through
 * setBrightness.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Adds brightness (-1..1) to every channel; 0 leaves the image unchanged.
 */
public class BrightnessFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
            "}";
    private int brightnessLocation;
    private float brightness;

    public BrightnessFilter(float brightness) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.brightness = brightness;
    }

    public float getValue() {
        return brightness;
    }

    /**
     * The value is queued and sent after glUseProgram at this filter's next draw. For example, 0.2
     * turns a channel of 0.5 into 0.7, and -0.2 turns it into 0.3.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, brightness);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }
}
