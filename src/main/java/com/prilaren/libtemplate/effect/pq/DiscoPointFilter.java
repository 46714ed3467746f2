/*
 * Draws a set of points as GL_POINTS over a target cleared to opaque black. Each point has its own
 * brightness attribute, and the points are blended so that overlaps brighten. Positions and
 * brightnesses are kept in direct, native-order float buffers that their setters rebuild. The
 * constructor places one point at each corner of clip space, each with brightness 1. Scale and
 * angle come from params[0] and params[1] on every draw.
 */
package com.prilaren.libtemplate.effect.pq;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DiscoPointFilter extends PrequelFilter {

    private static final String TAG = "DiscoPointFilter";

    private float scale = 0.3f;
    private float angle = 0f;
    /**
     * Holds one value per point. Its length should match the number of position pairs, because
     * each drawn point reads one brightness.
     */
    private float[] brightnesses = new float[]{1f, 1f, 1f, 1f};
    /**
     * Flat x, y pairs in clip space.
     */
    private float[] positions;

    private int brightnessLocation;
    private int sizeLocation;
    private int scaleLocation;
    private int angleLocation;
    protected FloatBuffer brightnessBuffer;
    protected FloatBuffer positionBuffer;

    public DiscoPointFilter() {
        super("tjh_pq_disco_point_vsh.glsl", "tjh_pq_disco_point_fsh.glsl");
        setPositions(new float[]{
                -1f, 1f,
                1f, 1f,
                -1f, -1f,
                1f, -1f,
        });
        setBrightnesses(brightnesses);
    }


    @Override
    protected void initLocations() {
        super.initLocations();
        brightnessLocation = GLES20.glGetAttribLocation(programId, "brightness");
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
        angleLocation = GLES20.glGetUniformLocation(programId, "angle");
    }

    @Override
    public void draw(int[] textures, int widthGL, int heightGL, float[] params) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        // The blend result is src + dst·(1 − src). For example, a source of 0.5 over a destination
        // of 0.5 gives 0.5 + 0.25 = 0.75, so for values from 0 to 1 the result is never darker
        // than either input.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);

        // Needs params with at least two entries.
        onBindUniforms(textures, widthGL, heightGL, params);

        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            String texUniformName = i == 0 ? "sTexture" : ("u_Texture" + i);
            // The sampler location is looked up by name on every draw rather than cached. Unit 0
            // is named sTexture, and units 1, 2 and so on are named u_Texture1, u_Texture2 and so
            // on.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, texUniformName), i);
        }
        // point positions
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);

        // brightness
        GLES20.glEnableVertexAttribArray(brightnessLocation);
        GLES20.glVertexAttribPointer(brightnessLocation, 1, GLES20.GL_FLOAT, false, 0, brightnessBuffer);

        // The point count is half the float count; the default 8 floats give 4 points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, positions.length / 2);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(brightnessLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Puts back plain overwrite blending and disables blending, so later draws are not
        // affected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);

    }

    @Override
    protected void onBindUniforms(int[] textures, int widthGL, int heightGL, float[] params) {
        super.onBindUniforms(textures, widthGL, heightGL, params);

        // Values set through setScale and setAngle are replaced here by the params on every draw.
        scale = params[0];
        angle = params[1];
        GLES20.glUniform2f(sizeLocation, widthGL, heightGL);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(angleLocation, angle);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBrightnesses(float[] brightnesses) {
        this.brightnesses = brightnesses;
        // Allocates 4 bytes per float in native byte order, then rewinds to position 0 so GL reads
        // from the first value.
        brightnessBuffer = ByteBuffer.allocateDirect(brightnesses.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(this.brightnesses);
        ((Buffer) brightnessBuffer).position(0);
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
        // Replaces the whole buffer, so the number of points drawn follows the new array's length.
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(this.positions);
        ((Buffer) positionBuffer).position(0);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
