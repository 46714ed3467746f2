/*
 * Keeps the exposure in a field so that a value set before the GL program exists is sent once the
 * program is made. onInit finds the uniform, and onInitialized queues the stored value through
 * setExposure.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Multiplies the colours by 2^exposure; 0 leaves them unchanged.
 */
public class ExposureFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n" +
            "}";
    private int exposureLocation;
    private float exposure;

    public ExposureFilter(float exposure) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.exposure = exposure;
    }

    public float getValue() {
        return exposure;
    }

    /**
     * Queued for the next draw. Exposure 1 doubles each channel (0.4 becomes 0.8), and -1 halves
     * it (0.4 becomes 0.2).
     */
    public void setExposure(float exposure) {
        this.exposure = exposure;
        setFloat(exposureLocation, exposure);
    }

    @Override
    public void onInit() {
        super.onInit();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setExposure(exposure);
    }
}
