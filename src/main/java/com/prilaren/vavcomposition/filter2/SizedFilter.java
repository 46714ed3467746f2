/*
 * Draws two textures on one quad, split along the diagonal of the first texture coordinate set,
 * each texture with its own coordinate points and matrix. Callers adjust the matrices and points
 * through the getters. onPrepare uploads all three matrices and binds both coordinate sets on
 * every prepare, so changes made before a draw take effect then. The constructors let callers
 * replace the fragment shader or both shaders.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.shape.QuadRenderPass;
import com.prilaren.vavcomposition.gl.shape.TransformablePoints2D;
import com.prilaren.vavcomposition.gl2.GlMatrix;

public class SizedFilter extends QuadRenderPass {
    /**
     * Carries two independent coordinate sets: inputTextureCoordinate goes through uTextureMatrix
     * and inputTextureCoordinate2 through uTextureMatrix2.
     */
    protected static final String
            VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "attribute vec2 inputTextureCoordinate2;" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "uniform mat4 uTextureMatrix2;" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "    textureCoordinate2 = (uTextureMatrix2*vec4(inputTextureCoordinate2,0,1)).xy;\n" +
            "}";
    /**
     * Chooses by comparing the transformed first coordinate: at (0.2, 0.7) y exceeds x and the
     * fragment shows inputImageTexture, while at (0.7, 0.2) or on the diagonal itself it shows
     * inputImageTexture2.
     */
    protected static final String
            FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "     vec4 c1 = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec4 c2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     gl_FragColor = (textureCoordinate.y > textureCoordinate.x) ? c1 : c2;\n" +
            "}";

    /**
     * One set of points per coordinate attribute, so the two textures can be mapped differently.
     */
    private final TransformablePoints2D coordBinding1 = TransformablePoints2D.unitSquare();
    private final TransformablePoints2D coordBinding2 = TransformablePoints2D.unitSquare();
    private final GlMatrix vertexMatrix = new GlMatrix();
    private final GlMatrix textureMatrix = new GlMatrix();
    private final GlMatrix textureMatrix2 = new GlMatrix();

    public SizedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    protected void onRelease() {
        // Each attribute is looked up again, and the disable is skipped when the program has no
        // such attribute.
        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            coordBinding1.disableAttrib(location);
        }
        location = getAttribLocation("inputTextureCoordinate2");
        if (location != -1) {
            coordBinding1.disableAttrib(location);
        }
    }

    @Override
    protected void onPrepare() {
        // Buffers are rewound so each matrix upload starts at its first element.
        vertexMatrix.getBuffer().position(0);
        setUniformMatrix4fv("uVertexMatrix", 1, vertexMatrix.getBuffer());
        textureMatrix.getBuffer().position(0);
        setUniformMatrix4fv("uTextureMatrix", 1, textureMatrix.getBuffer());
        textureMatrix2.getBuffer().position(0);
        setUniformMatrix4fv("uTextureMatrix2", 1, textureMatrix2.getBuffer());

        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            coordBinding1.enableAttrib(location);
            coordBinding1.bindData(location);
        }
        // A custom shader without the second attribute gets -1 here, and the second points are
        // then never bound.
        location = getAttribLocation("inputTextureCoordinate2");
        if (location != -1) {
            coordBinding2.enableAttrib(location);
            coordBinding2.bindData(location);
        }
    }

    /**
     * Returns the live field, not a copy, so the caller's edits reach the shader at the next
     * onPrepare.
     */
    public GlMatrix getTextureMatrix() {
        return textureMatrix;
    }

    public GlMatrix getTextureMatrix2() {
        return textureMatrix2;
    }

    /**
     * Likewise returns the same points object that onPrepare binds.
     */
    public TransformablePoints2D getCoordBinding1() {
        return coordBinding1;
    }

    public TransformablePoints2D getCoordBinding2() {
        return coordBinding2;
    }

    public GlMatrix getVertexMatrix() {
        return vertexMatrix;
    }

    /**
     * Custom fragment shaders keep the built-in vertex shader, so they receive textureCoordinate
     * and textureCoordinate2.
     */
    public SizedFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    public SizedFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected @NonNull
    String getProgramName() {
        return "position";
    }
}
