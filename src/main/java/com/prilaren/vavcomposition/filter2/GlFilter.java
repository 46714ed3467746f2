/*
 * Base for the quad filters here: on each draw, onPrepare uploads the vertex matrix, texture
 * matrix and a progress value to whichever of the uVertexMatrix, uTextureMatrix and progress
 * uniforms the program declares, then binds the points from TransformablePoints2D.unitSquare() to
 * the attribute named by getTextureCoordName. Subclasses call super.onPrepare first and add their
 * own uniforms afterwards, and onRelease disables that same attribute. The matrices are handed out
 * by reference, so callers can change them between draws.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.shape.QuadRenderPass;
import com.prilaren.vavcomposition.gl.shape.TransformablePoints2D;
import com.prilaren.vavcomposition.gl2.GlMatrix;

abstract class GlFilter extends QuadRenderPass {
    private final TransformablePoints2D attribSlots = TransformablePoints2D.unitSquare();

    private final GlMatrix vertexMatrix = new GlMatrix();
    private final GlMatrix textureMatrix = new GlMatrix();
    private float progress;

    public GlFilter(String vertShader, String fragShader) {
        super(vertShader, fragShader);
    }

    @Override
    protected void onRelease() {
        int posAttrib = getAttribLocation(getTextureCoordName());
        if (posAttrib != -1) {
            attribSlots.disableAttrib(posAttrib);
        }
    }

    @Override
    protected void onPrepare() {
        // The matrix buffer is rewound to position 0 so the upload reads it from the start,
        // whatever position an earlier read left behind.
        vertexMatrix.getBuffer().position(0);
        if (getUniformLocation("uVertexMatrix") != -1) {
            setUniformMatrix4fv("uVertexMatrix", 1, vertexMatrix.getBuffer());
        }

        textureMatrix.getBuffer().position(0);
        if (getUniformLocation("uTextureMatrix") != -1) {
            setUniformMatrix4fv("uTextureMatrix", 1, textureMatrix.getBuffer());
        }

        if (getUniformLocation("progress") != -1) {
            setUniform1f("progress", progress);
        }

        // Each check against -1 skips a name the linked program lacks, so shaders without these
        // uniforms or this attribute still get the rest.
        final int posAttrib = getAttribLocation(getTextureCoordName());
        if (posAttrib != -1) {
            attribSlots.bindData(posAttrib);
            attribSlots.enableAttrib(posAttrib);
        }
    }

    /**
     * Back to identity vertex and texture matrices.
     */
    public void reset() {
        vertexMatrix.reset();
        textureMatrix.reset();
    }

    /**
     * Value of the shader's "progress" uniform, where it has one; sent with the next draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public GlMatrix getTextureMatrix() {
        return textureMatrix;
    }

    public TransformablePoints2D getAttribSlots() {
        return attribSlots;
    }

    public GlMatrix getVertexMatrix() {
        return vertexMatrix;
    }

    @Override
    @NonNull
    protected abstract String getProgramName();

    @NonNull
    public abstract String getSamplerName();

    @NonNull
    protected abstract String getTextureCoordName();
}
