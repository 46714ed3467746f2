/*
 * Composites up to sixteen textures into a 4x4 grid on one quad, with thin white dividers between
 * cells. The fragment shader samples all sixteen samplers at the same coordinate and picks one by
 * cell. onPrepare uploads the two matrices and binds a unit-square set of texture coordinates each
 * time the pass is prepared, and onRelease disables that attribute again.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.shape.QuadRenderPass;
import com.prilaren.vavcomposition.gl.shape.TransformablePoints2D;
import com.prilaren.vavcomposition.gl2.GlMatrix;

public class GridCompositeFilter extends QuadRenderPass {
    /**
     * Same layout as the vertex shader in GlFilterProgram: positions go through uVertexMatrix and
     * texture coordinates through uTextureMatrix.
     */
    protected static final String
            VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "}";
    /**
     * Cells are chosen in quarters: for textureCoordinate (0.3, 0.6), col is int(1.2) = 1 and row
     * is int(2.4) = 2, so index 9 reads inputImageTexture10. Each cell therefore shows the
     * matching region of its texture rather than the whole texture scaled down. A fragment becomes
     * a white divider when its coordinate lies within 0.01 past a multiple of 0.25, so each band
     * sits on the higher-coordinate side of its boundary, including the edge at 0.
     */
    protected static final String
            FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform sampler2D inputImageTexture4;\n" +
            "uniform sampler2D inputImageTexture5;\n" +
            "uniform sampler2D inputImageTexture6;\n" +
            "uniform sampler2D inputImageTexture7;\n" +
            "uniform sampler2D inputImageTexture8;\n" +
            "uniform sampler2D inputImageTexture9;\n" +
            "uniform sampler2D inputImageTexture10;\n" +
            "uniform sampler2D inputImageTexture11;\n" +
            "uniform sampler2D inputImageTexture12;\n" +
            "uniform sampler2D inputImageTexture13;\n" +
            "uniform sampler2D inputImageTexture14;\n" +
            "uniform sampler2D inputImageTexture15;\n" +
            "uniform sampler2D inputImageTexture16;\n" +
            "void main() {\n" +
            "     vec4 ca[16];\n" +
            "     ca[0] = texture2D(inputImageTexture1, textureCoordinate);\n" +
            "     ca[1] = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "     ca[2] = texture2D(inputImageTexture3, textureCoordinate);\n" +
            "     ca[3] = texture2D(inputImageTexture4, textureCoordinate);\n" +
            "     ca[4] = texture2D(inputImageTexture5, textureCoordinate);\n" +
            "     ca[5] = texture2D(inputImageTexture6, textureCoordinate);\n" +
            "     ca[6] = texture2D(inputImageTexture7, textureCoordinate);\n" +
            "     ca[7] = texture2D(inputImageTexture8, textureCoordinate);\n" +
            "     ca[8] = texture2D(inputImageTexture9, textureCoordinate);\n" +
            "     ca[9] = texture2D(inputImageTexture10, textureCoordinate);\n" +
            "     ca[10] = texture2D(inputImageTexture11, textureCoordinate);\n" +
            "     ca[11] = texture2D(inputImageTexture12, textureCoordinate);\n" +
            "     ca[12] = texture2D(inputImageTexture13, textureCoordinate);\n" +
            "     ca[13] = texture2D(inputImageTexture14, textureCoordinate);\n" +
            "     ca[14] = texture2D(inputImageTexture15, textureCoordinate);\n" +
            "     ca[15] = texture2D(inputImageTexture16, textureCoordinate);\n" +
            "     bool isDivideHor = abs(mod(textureCoordinate.x, 0.25) - 0.0) < 0.01;\n" +
            "     bool isDivideVer = abs(mod(textureCoordinate.y, 0.25) - 0.0) < 0.01;\n" +
            "     int row = int(textureCoordinate.y / 0.25);\n" +
            "     int col = int(textureCoordinate.x / 0.25);\n" +
            "     int index = row * 4 + col;\n" +
            "     gl_FragColor = (isDivideHor || isDivideVer) ? vec4(1.0) : ca[index];\n" +
            "}";

    /**
     * Unit-square points that supply the inputTextureCoordinate attribute.
     */
    private final TransformablePoints2D coordBinding = TransformablePoints2D.unitSquare();
    /**
     * Neither matrix is changed anywhere in this class and neither is exposed, so each prepare
     * uploads them as constructed.
     */
    private final GlMatrix vertexMatrix = new GlMatrix();
    private final GlMatrix textureMatrix = new GlMatrix();

    public GridCompositeFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onRelease() {
        // Only an attribute that the linked program kept has a location; -1 means there is nothing
        // to disable.
        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            coordBinding.disableAttrib(location);
        }
    }

    @Override
    protected void onPrepare() {
        // Rewinding each buffer to 0 makes the upload read the matrix from its first element, not
        // from wherever an earlier read left the position.
        vertexMatrix.getBuffer().position(0);
        setUniformMatrix4fv("uVertexMatrix", 1, vertexMatrix.getBuffer());
        textureMatrix.getBuffer().position(0);
        setUniformMatrix4fv("uTextureMatrix", 1, textureMatrix.getBuffer());

        // Enables and binds the points on every prepare, pairing with the disable in onRelease.
        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            coordBinding.enableAttrib(location);
            coordBinding.bindData(location);
        }
    }

    @Override
    protected @NonNull
    String getProgramName() {
        // Returns the position attribute name from VERTEX_SHADER.
        return "position";
    }
}
