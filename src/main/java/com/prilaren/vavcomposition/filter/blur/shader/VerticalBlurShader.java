/*
 * Vertical blur pass: the same matrix-transforming vertex shader as the horizontal pass, paired
 * with a fragment shader loaded from the asset blur_v_fs.glsl. The setters only store stride and
 * resolution. onPrepare writes them to the stride and iResolution uniforms, so changes show up on
 * the next draw.
 */
package com.prilaren.vavcomposition.filter.blur.shader;

import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;

public class VerticalBlurShader extends Texture2DFilter {

    private final static String VERTEX_SHADER3 = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "}";

    private float stride;
    /**
     * Width and height as floats, uploaded as one vec2; both are zero until setResolution is
     * called.
     */
    private float[] resolution = new float[2];

    public VerticalBlurShader(float stride) {
        super(VERTEX_SHADER3, EncryptShaderUtil.instance.getShaderStringFromAsset("shader/blur_v_fs.glsl"));
        setStride(stride);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setUniform1f("stride", stride);
        setUniform2fvArray("iResolution", 1, resolution, 0);
    }

    public void setStride(float stride) {
        this.stride = stride;
    }

    public void setResolution(int width, int height) {
        this.resolution[0] = width;
        this.resolution[1] = height;
    }
}
