package com.prilaren.vavcomposition.filter.blur.twopass;

import com.prilaren.vavcomposition.filter2.Texture2DFilter;

/**
 * One pass of a separable 9-tap Gaussian blur: direction 0 blurs along x, 1 along y; stride is
 * the distance between taps in texture coordinates.
 */
public class TwoPassBlurShader extends Texture2DFilter {

    /**
     * The weights sum to 1: 0.2270270 + 2 × (0.1945946 + 0.1216216 + 0.0540541 + 0.0162162) = 1.0,
     * so flat areas keep their brightness. Running direction 0 and then direction 1 gives the full
     * 2D blur.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 step;\n" +
            "void main() {\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step) * 0.1945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step) * 0.1945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 2.0) * 0.1216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 2.0) * 0.1216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 3.0) * 0.0540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 3.0) * 0.0540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 4.0) * 0.0162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 4.0) * 0.0162162;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    private final int direction;
    private float stride;

    public TwoPassBlurShader(float stride, int direction) {
        super(FRAGMENT_SHADER);
        this.stride = stride;
        this.direction = direction;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Only one component of step is non-zero, so each pass samples a single row or a single
        // column.
        setUniform2f("step", direction == 0 ? stride : 0f, direction == 0 ? 0f : stride);
    }

    /**
     * The uniform is set only in onPrepare, so a new stride applies from the next onPrepare call.
     */
    public void setStride(float stride) {
        this.stride = stride;
    }
}
