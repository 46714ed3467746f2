/*
 * Keeps the contrast in a field so that a value set before the GL program exists is sent once the
 * program is made. onInit finds the uniform, and onInitialized queues the stored value through
 * setContrast.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Scales each channel away from (above 1) or towards (below 1) mid grey; 1 leaves the image unchanged.
 */
public class ContrastFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
            "}";
    private int contrastLocation;
    private float contrast;

    public ContrastFilter(float contrast) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.contrast = contrast;
    }

    public float getValue() {
        return contrast;
    }

    /**
     * Queued for the next draw. With 1.5 a channel of 0.7 becomes (0.2 × 1.5) + 0.5 = 0.8 and 0.3
     * becomes 0.2; with 0 every channel becomes 0.5.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, contrast);
    }

    @Override
    public void onInit() {
        super.onInit();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(contrast);
    }
}
