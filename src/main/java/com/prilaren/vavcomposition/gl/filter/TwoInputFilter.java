package com.prilaren.vavcomposition.gl.filter;

import com.prilaren.vavcomposition.filter2.Texture2DFilter;

/**
 * A quad pass over two textures, inputImageTexture and inputImageTexture2, sampled at the same
 * coordinates (textureCoordinate and textureCoordinate2).
 */
public class TwoInputFilter extends Texture2DFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * position;\n" +
            "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "    textureCoordinate2 = textureCoordinate;\n" +
            "}";

    public TwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }
}
