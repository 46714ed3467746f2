/*
 * Adjusts an image's colour with one float uniform, `ambiance`: the shader first changes
 * saturation around a grey of the same luminance, then scales each channel according to how far
 * the pixel's brightness is from mid-grey. The Java side keeps the value in a field and passes it
 * to the shader. `onInit` looks up the uniform location after the parent has built the program.
 * `onInitialized` then resends the stored value, so a value given to the constructor reaches the
 * GPU.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

public class AmbianceFilter extends BaseFilterGroup {
    /**
     * With ambiance 0 the mix factor is 1 and the second step subtracts nothing, so the image is
     * unchanged. At 0.5 the mix factor is 2.5, pushing colours away from grey. A channel whose
     * pixel has lum 0.75 is scaled by 1 - 0.5*0.25 = 0.875, and one with lum 0.25 by 1.125.
     * Negative values use a gentler mix factor; at -0.5 it is 1.1.
     */
    public static final String AMBIANCE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float ambiance;\n" +
            " \n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\n" +
            "     lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "\n" +
            "     lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "\n" +
            "     lowp vec4 saturation;\n" +
            "     if (ambiance < 0.0) {\n" +
            "         saturation = vec4(mix(greyScaleColor, textureColor.rgb, abs(ambiance / 5.0) + 1.0), textureColor.a);\n" +
            "     } else {\n" +
            "         saturation = vec4(mix(greyScaleColor, textureColor.rgb, ambiance * 3.0 + 1.0), textureColor.a);\n" +
            "     }\n" +
            "     \n" +
            "     highp float lum = saturation.r * 0.3 + saturation.g * 0.59 + saturation.b * 0.11;\n" +
            "     gl_FragColor = vec4(saturation.r - saturation.r * ambiance * (lum - 0.5),\n" +
            "                         saturation.g - saturation.g * ambiance * (lum - 0.5),\n" +
            "                         saturation.b - saturation.b * ambiance * (lum - 0.5),\n" +
            "                         saturation.a);\n" +
            " }";
    private int ambianceLocation;
    private float ambiance;

    public AmbianceFilter() {
        // The default of 0 gives an unchanged image.
        this(0);
    }

    public float getAmbiance() {
        return ambiance;
    }

    public void setAmbiance(float ambiance) {
        this.ambiance = ambiance;
        setFloat(ambianceLocation, ambiance);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The program exists only after `super.onInit()`, so the location cannot be queried
        // earlier.
        ambianceLocation = GLES20.glGetUniformLocation(getProgram(), "ambiance");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored value again now that the uniform location is known.
        setAmbiance(ambiance);
    }

    public AmbianceFilter(float ambiance) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", AMBIANCE_FRAGMENT_SHADER);
        this.ambiance = ambiance;
    }
}
