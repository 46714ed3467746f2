/*
 * Wraps a GLES20 program built from two raw shader resources read through EncryptShaderUtil. The
 * program samples three textures over a full-screen quad. The constructor compiles the program and
 * looks up its attribute and uniform locations, so it and every other method need a current GL
 * context on the calling thread. The setters upload their values right away, and draw binds the
 * three textures and draws. release deletes the program.
 */
package com.garviria.animatedstory.filters;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

public class ShowMagnifierFilter {
    private static final String TAG = "JYIShowMagnifierFilter";

    // 用到的参数
    public float showWidthRange;
    public float showWidthRangeBg;
    public float radians;
    private float aspectSurface = 1f;
    public float[] currPoint;
    public float[] currPointBg;
    public float ratioBg;

    public float magnifyScale;

    /**
     * -1 means there is no program; release checks it so the program is deleted only once.
     */
    private int program = -1;
    private int positionLocation;
    private int textureCoordinateLocation;
    private int textureCoordinate2Location;
    private int textureCoordinate3Location;
    private int texMatrixLocation;
    private int vertexMatrixLocation;
    private int imageTextureLocation;
    private int imageTexture2Location;
    private int imageTexture3Location;

    private int showWidthRangeLocation;
    private int ratioLocation;
    private int currPointLocation;
    private int aspectSurfaceLocation;
    private int showWidthRangeBgLocation;
    private int ratioBgLocation;
    private int currPointBgLocation;
    private int degreeLocation;

    public ShowMagnifierFilter() {
        String vs = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.three_input_vs);
        String fs = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.jyi_show_magnifier_fs_2);
        program = GlUtil.createProgram(vs, fs);
        // A name the shader doesn't use gives location -1, and GL ignores uniform uploads to -1
        // without an error.
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureCoordinate2Location = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");
        textureCoordinate3Location = GLES20.glGetAttribLocation(program, "inputTextureCoordinate3");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLocation = GLES20.glGetUniformLocation(program, "vertexMatrix");
        imageTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        imageTexture3Location = GLES20.glGetUniformLocation(program, "inputImageTexture3");

        showWidthRangeLocation = GLES20.glGetUniformLocation(program, "showWidthRange");
        ratioLocation = GLES20.glGetUniformLocation(program, "ratio");
        currPointLocation = GLES20.glGetUniformLocation(program, "currPoint");
        aspectSurfaceLocation = GLES20.glGetUniformLocation(program, "aspectSurface");
        showWidthRangeBgLocation = GLES20.glGetUniformLocation(program, "showWidthRangeBg");
        ratioBgLocation = GLES20.glGetUniformLocation(program, "ratioBg");
        currPointBgLocation = GLES20.glGetUniformLocation(program, "currPointBg");
        degreeLocation = GLES20.glGetUniformLocation(program, "degree");

        String message = TAG + ": " + program + "/" + textureCoordinateLocation + "/" + textureCoordinate2Location + "/" + imageTextureLocation + "/" + imageTexture2Location + "/";

    }

    public void release() {
        if (program == -1) {
            return;
        }
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    public void draw(int textureId, int textureId2, int textureId3) {
        // Shared static buffers: each one is rewound to position 0 before glVertexAttribPointer,
        // because the pointer reads from the buffer's current position.
        final FloatBuffer gLCubeBuffer = GlUtil.FULL_RECTANGLE_BUF;
        final FloatBuffer gLTextureBuffer = GlUtil.FULL_RECTANGLE_TEX_BUF;

        GLES20.glUseProgram(program);
        // Blending is turned on only for this draw and turned off again below; the blend function
        // is not set here, so whatever is current applies.
        GLES20.glEnable(GLES20.GL_BLEND);

        // Texture unit n is paired with sampler value n: the first texture goes to unit 0, the
        // second to 1 and the third to 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
        GLES20.glUniform1i(imageTexture2Location, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3);
        GLES20.glUniform1i(imageTexture3Location, 2);

        // Both matrices are identity, so neither the quad nor the texture coordinates are
        // transformed.
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, GlUtil.identityMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, GlUtil.identityMatrix, 0);

        gLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        // All three inputs use the same full-rectangle texture coordinates.
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 2 * 4, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinate3Location, 2, GLES20.GL_FLOAT, false, 2 * 4, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinate3Location);

        // 绘制两个三角形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The active unit here is still GL_TEXTURE2, so the unbind below clears unit 2 only, while
        // units 0 and 1 keep their textures bound.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinate2Location);
        GLES20.glDisableVertexAttribArray(textureCoordinate3Location);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Each setter binds the program first because glUniform writes to the program in use. The
     * values stay in the program object after glUseProgram(0), so they last until set again.
     */
    public void setAspectSurface(float aspectSurface) {
        this.aspectSurface = aspectSurface;
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(aspectSurfaceLocation, aspectSurface);
    }

    public void setCurrPoint(final PointF currPoint) {
        this.currPoint = new float[]{currPoint.x, currPoint.y};
        GLES20.glUseProgram(program);
        GLES20.glUniform2fv(currPointLocation, 1, this.currPoint, 0);
    }

    public void setCurrPointBg(final PointF currPointBg) {
        this.currPointBg = new float[]{currPointBg.x, currPointBg.y};
        GLES20.glUseProgram(program);
        GLES20.glUniform2fv(currPointBgLocation, 1, this.currPointBg, 0);
    }

    /**
     * The value is turned from degrees to radians before upload: 90 becomes about 1.5708.
     */
    public void setDegree(float degree) {
        GLES20.glUseProgram(program);
        radians = (float) Math.toRadians(degree);
        GLES20.glUniform1f(degreeLocation, radians);
    }

    public void setShowWidthRange(float showWidthRange) {
        this.showWidthRange = showWidthRange;
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(showWidthRangeLocation, showWidthRange);
    }

    public void setShowWidthRangeBg(float showWidthRangeBg) {
        this.showWidthRangeBg = showWidthRangeBg;
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(showWidthRangeBgLocation, showWidthRangeBg);
    }

    /**
     * A zero or negative ratio is replaced by 1.0, so 0 and -2 both upload 1.0.
     */
    public void setRatio(float ratio) {
        if (ratio <= 0) {
            ratio = 1.0f;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(ratioLocation, ratio);
    }

    /**
     * Uses the same rule as setRatio, and the field keeps the replaced value, so -2 is stored as
     * 1.0.
     */
    public void setRatioBg(float ratioBg) {
        if (ratioBg <= 0) {
            ratioBg = 1.0f;
        }
        this.ratioBg = ratioBg;
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(ratioBgLocation, ratioBg);
    }
}
