/*
 * Draws a full quad that samples an image texture and a mask texture through the eraser shader
 * pair, driven by brush uniforms: point, radius, ratio, mode, smart, hardness and alpha. The
 * constructor compiles the program and looks up every attribute and uniform location once. Each
 * setter binds the program and uploads one uniform right away, and draw only binds textures and
 * vertex data. So brush values set once stay in the program object for later draws, and all calls
 * need the GL context current on the calling thread.
 */
package com.garviria.animatedstory.filters;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

public class EraserFilter {
    private static final String TAG = "JYIEraserFilter";

    /**
     * -1 marks a program that is not created or already released; release uses it to make a second
     * call a no-op.
     */
    private int program = -1;

    private int positionAttr;
    private int texCoordAttr;
    private int texCoord2Attr;

    private int inputImageTextureLoc;
    private int inputImageTexture2Loc;

    private int texMatrixLoc;
    private int vertexMatrixLoc;

    private int currPointLoc;
    private int radiusLoc;
    private int ratioLoc;
    private int modeLoc;
    private int smartLoc;
    private int hardnessLoc;
    private int alphaLoc;

    /**
     * Holds the last point uploaded; stays null until setCurrPoint or resetCurrPoint runs.
     */
    public float[] currPoint;
    /**
     * Divides the radius before upload; it starts at 1 so a radius set before any setScale reaches
     * the shader unchanged.
     */
    private float scale = 1;

    /**
     * These public fields only mirror the last values passed to the setters; assigning them
     * directly uploads nothing to the shader.
     */
    public float radius;
    public float hardness = 0.7f;
    public float ratio;
    public int mode;
    public int smart;
    float alpha = 1f;

    /**
     * Compiles and links the program and queries locations, so it must run on a thread with a
     * current GL context.
     */
    public EraserFilter() {
        // program
        String vertextShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.two_input_vs);
        String fragShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.eraser_fs);

        program = GlUtil.createProgram(vertextShader, fragShader);
        positionAttr = GLES20.glGetAttribLocation(program, "position");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        texCoord2Attr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");

        inputImageTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        inputImageTexture2Loc = GLES20.glGetUniformLocation(program, "inputImageTexture2");

        texMatrixLoc = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(program, "vertexMatrix");

        currPointLoc = GLES20.glGetUniformLocation(program, "currPoint");
        radiusLoc = GLES20.glGetUniformLocation(program, "radius");

        ratioLoc = GLES20.glGetUniformLocation(program, "ratio");
        modeLoc = GLES20.glGetUniformLocation(program, "mode");
        smartLoc = GLES20.glGetUniformLocation(program, "smart");

        hardnessLoc = GLES20.glGetUniformLocation(program, "hardness");
        alphaLoc = GLES20.glGetUniformLocation(program, "alpha");

        String log = TAG + ": " + program + "/" + texCoordAttr + "/" + inputImageTextureLoc + "/" + inputImageTexture2Loc + "/";
    }

    public void draw(int tex, int maskTex, FloatBuffer vtxBuffer, FloatBuffer texBuffer, FloatBuffer texBuffer2) {
        // A null buffer falls back to GlUtil's full-rectangle vertex or texture coordinates.
        if (vtxBuffer == null) vtxBuffer = GlUtil.FULL_RECTANGLE_BUF;
        if (texBuffer == null) texBuffer = GlUtil.FULL_RECTANGLE_TEX_BUF;
        if (texBuffer2 == null) texBuffer2 = GlUtil.FULL_RECTANGLE_TEX_BUF;

        GLES20.glUseProgram(program);

        // Blending is turned on but no blend function is set here, so whatever function the
        // context already holds applies to this draw.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        // The sampler uniform takes the texture unit index (0), not the texture id.
        GLES20.glUniform1i(inputImageTextureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTex);
        GLES20.glUniform1i(inputImageTexture2Loc, 1);

        // 传入矩阵
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, GlUtil.identityMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, GlUtil.identityMatrix, 0);

        // 传入绘制区域的位置
        vtxBuffer.position(0);
        // Stride 8 is two floats of 4 bytes; the buffer is rewound first because the pointer reads
        // from its current position.
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 8, vtxBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);

        texBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);

        texBuffer2.position(0);
        GLES20.glVertexAttribPointer(texCoord2Attr, 2, GLES20.GL_FLOAT, false, 8, texBuffer2);
        GLES20.glEnableVertexAttribArray(texCoord2Attr);

        // Four vertices as a triangle strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
        GLES20.glDisableVertexAttribArray(texCoord2Attr);

        // The active unit is still GL_TEXTURE1 here, so this clears the binding on unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("JYIEraserFiltercheck");
    }

    public void release() {
        if (program == -1) return;
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    /**
     * Binds the program and leaves it bound, because draw ends with glUseProgram(0) and a uniform
     * can only be set on the current program.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;

        GLES20.glUseProgram(program);

        GLES20.glUniform1f(alphaLoc, alpha);
    }

    public void setCurrPoint(PointF currPoint) {
        // The point is copied into a new array, so later changes to the PointF do not affect the
        // stored value.
        this.currPoint = new float[]{currPoint.x, currPoint.y};
        String message = "setCurrPoint: ";
        message+=this.currPoint[0]+", ";
        message+=this.currPoint[1];
        GLES20.glUseProgram(program);

        GLES20.glUniform2fv(currPointLoc, 1, this.currPoint, 0);
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;

        GLES20.glUseProgram(program);

        GLES20.glUniform1f(hardnessLoc, hardness);
    }

    public void setMode(int mode) {
        this.mode = mode;

        GLES20.glUseProgram(program);

        GLES20.glUniform1i(modeLoc, mode);
    }

    /**
     * Uploads radius divided by the current scale, for example radius 40 with scale 2 sends 20.
     */
    public void setRadius(float radius) {
        this.radius = radius;

        GLES20.glUseProgram(program);

        float r = radius / scale;
        GLES20.glUniform1f(radiusLoc, r);
        String Radi = "setRadius: ";
        Radi+="radius=";
        Radi+=Float.toString(this.radius);
        Radi+=" / scale=";
        Radi+=Float.toString(scale);
        Radi+=" / r=";
        Radi+=Float.toString(r);
    }

    /**
     * Recomputes from the stored radius, so setRadius and setScale give the same result in either
     * order; a scale of 0 gives an infinite or NaN radius, since float division does not throw.
     */
    public void setScale(float scale) {
        this.scale = scale;

        GLES20.glUseProgram(program);

        float r = radius / scale;
        GLES20.glUniform1f(radiusLoc, r);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(ratioLoc, ratio);
    }

    public void resetCurrPoint(){
        // Routes the fixed point (-100, -100) through setCurrPoint, so both the stored array and
        // the uniform change.
        setCurrPoint(new PointF(-100, -100));
    }

    public void setSmart(int smart) {
        this.smart = smart;

        GLES20.glUseProgram(program);
        GLES20.glUniform1i(smartLoc, this.smart);
    }
}
