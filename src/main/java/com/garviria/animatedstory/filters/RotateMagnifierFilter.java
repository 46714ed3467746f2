/*
 * Renders a full quad from an input texture and a mask texture through a magnifier shader that
 * takes an angle, two aspect values, a current point and translucency settings. The constructor
 * compiles the program and caches each location. The setters bind the program and upload one
 * uniform each, and draw only supplies textures, matrices and vertex data, so values set earlier
 * carry into later draws. All calls need the GL context current on the calling thread.
 */
package com.garviria.animatedstory.filters;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

public class RotateMagnifierFilter {
    private static final String TAG = "JYIRotateMagnifier";

    /**
     * -1 marks a program that is not created or already released.
     */
    private int program = -1;

    private int positionAttr;
    private int texCoordAttr;
    private int texCoord2Attr;

    private int inputImageTextureLoc;
    private int inputImageTexture2Loc;

    private int texMatrixLoc;
    private int vertexMatrixLoc;

    private int angleLoc;
    private int aspectSurfaceLoc;
    private int aspectLoc;
    private int curPointLoc;
    /**
     * Stays null until setCurPoint runs.
     */
    private float[] curPointValues;

    private int showTranslucentAlphaLoc;
    private int showTranslucentSourceLoc;

    /**
     * Holds the radians from the last setAngle; writing this public field does not reach the
     * shader.
     */
    public float angleRad = 0f;
    /**
     * Both aspects start at 1 here, but GL starts uniforms at 0 after linking, so the shader sees
     * 1 only once the setters run.
     */
    private float aspectSurfaceValue = 1f;
    private float aspectValue = 1f;

    public RotateMagnifierFilter() {
        // program
        String vertextShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.two_input_vs);
        String fragShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.jyi_rotate_magnifier_fs_2);

        program = GlUtil.createProgram(vertextShader, fragShader);

        positionAttr = GLES20.glGetAttribLocation(program, "position");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        texCoord2Attr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");

        texMatrixLoc = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(program, "vertexMatrix");

        inputImageTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        inputImageTexture2Loc = GLES20.glGetUniformLocation(program, "inputImageTexture2");

        angleLoc = GLES20.glGetUniformLocation(program, "angle");
        aspectSurfaceLoc = GLES20.glGetUniformLocation(program, "aspectSurface");
        aspectLoc = GLES20.glGetUniformLocation(program, "aspect");
        curPointLoc = GLES20.glGetUniformLocation(program, "curPoint");

        showTranslucentAlphaLoc = GLES20.glGetUniformLocation(program, "showTranslucentAlpha");
        showTranslucentSourceLoc = GLES20.glGetUniformLocation(program, "showTranslucentSource");
    }

    /**
     * Null buffers fall back to GlUtil's full-rectangle coordinates, and texBuffer2 is only
     * defaulted here.
     */
    public void draw(int texIn, int texMask, FloatBuffer vtxBuffer, FloatBuffer texBuffer,FloatBuffer texBuffer2) {
        if (vtxBuffer == null) vtxBuffer = GlUtil.FULL_RECTANGLE_BUF;
        if (texBuffer == null) texBuffer = GlUtil.FULL_RECTANGLE_TEX_BUF;
        if (texBuffer2 == null) texBuffer2 = GlUtil.FULL_RECTANGLE_TEX_BUF;

        GLES20.glUseProgram(program);

        // A fresh identity vertex matrix is built on each draw instead of GlUtil's identity
        // matrix.
        float[] projMatrix = new float[16];
        Matrix.setIdentityM(projMatrix, 0);

        // No blend function is set, so the context's current one applies.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn);
        GLES20.glUniform1i(inputImageTextureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texMask);
        // Sampler uniforms receive unit indices 0 and 1, matching the active units bound above.
        GLES20.glUniform1i(inputImageTexture2Loc, 1);

        // 传入矩阵
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, GlUtil.identityMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, projMatrix, 0);

        // 传入绘制区域的位置
        vtxBuffer.position(0);
        // Stride 8 is two 4-byte floats; each buffer is rewound first because the pointer reads
        // from its position.
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 8, vtxBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);

        texBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);

        // The four strip vertices form two triangles over the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);

        // GL_TEXTURE1 is still active here, so only unit 1 is unbound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program == -1) return;
        GLES20.glDeleteProgram(program);
        program = -1;
    }


    /**
     * Takes degrees and uploads radians, for example 90 becomes about 1.5708.
     */
    public void setAngle(float angle) {
        GLES20.glUseProgram(program);

        angleRad = (float) Math.toRadians(angle);
        GLES20.glUniform1f(angleLoc, angleRad);
    }

    public void setAspect(float aspect) {
        aspectValue = aspect;

        GLES20.glUseProgram(program);
        GLES20.glUniform1f(aspectLoc, aspectValue);
    }

    public void setAspectSurface(float aspectSurface) {
        aspectSurfaceValue = aspectSurface;

        GLES20.glUseProgram(program);
        GLES20.glUniform1f(aspectSurfaceLoc, aspectSurfaceValue);
    }

    /**
     * The point is copied into a new array before upload.
     */
    public void setCurPoint(PointF pointF) {
        curPointValues = new float[]{pointF.x, pointF.y};

        GLES20.glUseProgram(program);
        GLES20.glUniform2fv(curPointLoc, 1, curPointValues, 0);
    }

    /**
     * These two setters upload without caching the value, so nothing on the Java side records it.
     */
    public void setShowTranslucentAlpha(float alpha) {
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(showTranslucentAlphaLoc, alpha);
    }

    public void setShowTranslucentSource(int source) {
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(showTranslucentSourceLoc, source);
    }
}
