package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * The sharpness adjustment as a two-pass (horizontal, then vertical) 9-tap Gaussian: blur 0 leaves
 * the image unchanged, a positive value blurs (wider as it grows, up to 2), a negative value
 * sharpens by pushing each pixel away from its blurred neighbourhood (-1 the strongest).
 * It is not one of the group's fixed filters: it joins the group it is given while its value is
 * not 0, and leaves it at 0 or on reset, so an unchanged image takes no extra passes.
 */
public class BlurFilter extends TexelOffsetTwoPassFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "uniform float blurRadius;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 blurStep;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    blurStep = vec2(texelWidthOffset, texelHeightOffset) * blurRadius;\n" +
            "}";
    /**
     * The weights add up to 1 (0.2270 + 2 × (0.1946 + 0.1216 + 0.0541 + 0.0162)), so a flat area
     * stays unchanged. mix(center, sum, t) is center + (sum - center) × t. Blur 0.5 gives halfway,
     * and above 1 t stays at 1 while only the spacing grows. Blur -1 gives t = -2, which is 3 ×
     * center - 2 × sum, and the clamp keeps that within 0..1.
     */
    public static final String FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float blur;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 blurStep;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 sum = center * 0.2270270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep) * 0.1945945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep) * 0.1945945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 2.0) * 0.1216216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 2.0) * 0.1216216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 3.0) * 0.0540540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 3.0) * 0.0540540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 4.0) * 0.0162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 4.0) * 0.0162162162;\n" +
            "    gl_FragColor = clamp(mix(center, sum, blur >= 0.0 ? min(blur, 1.0) : blur * 2.0), 0.0, 1.0);\n" +
            "}";
    private final FilterGroup2 group;
    private float blur;

    public BlurFilter(float blur, FilterGroup2 group) {
        super(VERTEX_SHADER, FRAGMENT_SHADER, VERTEX_SHADER, FRAGMENT_SHADER);
        this.group = group;
        setBlur(blur);
    }

    public void setBlur(float blur) {
        this.blur = blur;
        // Both passes need the same value. Each gets it at its own next draw.
        for (BaseFilterGroup pass : getFilters()) {
            sendValues(pass);
        }
        // The contains check keeps the filter from joining twice, because the group's list takes
        // duplicates and would then draw it twice.
        if (blur != 0 && !group.getFilters().contains(this)) {
            group.addFilter(this);
        } else if (blur == 0) {
            // Removing a filter that is not in the group changes nothing.
            group.removeFilter(this);
        }
    }

    /** Leaves the group when the value is back at 0. */
    public void reset() {
        // A non-zero blur keeps the filter in the group.
        if (blur == 0) {
            group.removeFilter(this);
        }
    }

    private void sendValues(final BaseFilterGroup pass) {
        // The value is copied so the queued task sends the value of this call, not a later one.
        final float amount = blur;
        // Above 1 the samples spread wider: blur 2 samples three texels apart.
        final float radius = blur > 1 ? 1 + (blur - 1) * 2 : 1;
        pass.runOnDrawTasks.add(new Runnable() {
            @Override
            public void run() {
                // Locations are looked up when the task runs, so they match whatever program the
                // pass has then.
                GLES20.glUniform1f(GLES20.glGetUniformLocation(pass.getProgram(), "blur"), amount);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(pass.getProgram(), "blurRadius"), radius);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        // A newly linked program starts with its uniforms at 0. The stored values are therefore
        // queued again for each new context.
        for (BaseFilterGroup pass : getFilters()) {
            sendValues(pass);
        }
    }
}
