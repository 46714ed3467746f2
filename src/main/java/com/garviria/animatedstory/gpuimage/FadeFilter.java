/*
 * Keeps the fade in a field so that a value set before the GL program exists is sent once the
 * program is made. onInit finds the uniform, and onInitialized queues the stored value through
 * setFade.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * Lifts the blacks and lowers the whites for a washed-out look; fade 0 leaves the image unchanged, 1 is the strongest.
 */
public class FadeFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float fade;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 faded = textureColor.rgb * (1.0 - 0.3 * fade) + vec3(0.15 * fade);\n" +
            "    gl_FragColor = vec4(faded, textureColor.w);\n" +
            "}";
    private int fadeLocation;
    private float fade;

    public FadeFilter(float fade) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.fade = fade;
    }

    public float getValue() {
        return fade;
    }

    /**
     * Queued for the next draw. At fade 1 each channel becomes c × 0.7 + 0.15, so black becomes
     * 0.15 and white 0.85. At 0.5, black becomes 0.075.
     */
    public void setFade(float fade) {
        this.fade = fade;
        setFloat(fadeLocation, fade);
    }

    @Override
    public void onInit() {
        super.onInit();
        fadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFade(fade);
    }
}
