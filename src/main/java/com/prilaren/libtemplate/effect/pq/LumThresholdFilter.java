/*
 * Feeds a luminance-threshold shader two thresholds and ten sampling offsets spaced evenly on a
 * circle. params[0] is inverted before upload, params[2] is eased by 1 − (1 − p)², and params[1]
 * sets the circle radius in pixels.
 */
package com.prilaren.libtemplate.effect.pq;

import android.opengl.GLES20;

public class LumThresholdFilter extends PrequelFilter {

    private int threshold1Location;
    private int threshold2Location;
    private int[] dotLocations;

    public LumThresholdFilter() {
        super("tjh_pq_default_vs.glsl", "tjh_pq_lumthresold_fsh.glsl");
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        threshold1Location = GLES20.glGetUniformLocation(programId, "threshold1");
        threshold2Location = GLES20.glGetUniformLocation(programId, "threshold2");
        dotLocations = new int[10];
        for (int i = 0; i < dotLocations.length; i++) {
            dotLocations[i] = GLES20.glGetUniformLocation(programId, "d" + i);
        }
    }

    @Override
    protected void onBindUniforms(int[] textures, int widthGL, int heightGL, float[] params) {
        super.onBindUniforms(textures, widthGL, heightGL, params);
        float threshold1 = params[0];
        float scale = params[1];
        // For example, params[2] = 0.5 gives 1 − 0.25 = 0.75, and params[2] = 1 gives 1.
        float threshold2 = 1f - (float) Math.pow(1 - params[2], 2);

        GLES20.glUniform1f(threshold1Location, 1f - threshold1);
        GLES20.glUniform1f(threshold2Location, threshold2);

        // The size of one pixel in texture coordinates, so the offsets below are measured in
        // pixels times scale.
        float stepX = 1f / widthGL;
        float stepY = 1f / heightGL;
        for (int i = 0; i < dotLocations.length; i++) {
            // The ten directions are 36° apart; i = 0 gives dx = 0 and dy = 1.
            float angle = i * (float) (Math.PI * 2) / dotLocations.length;
            float dx = (float) Math.sin(angle);
            float dy = (float) Math.cos(angle);
            float radio = 1f;
            // With radio at 1, i % radio is 0 for every integer i, so all ten offsets take this
            // branch at a radius of scale pixels.
            if (i % radio == 0) {
                GLES20.glUniform2f(dotLocations[i], dx * scale * stepX, dy * scale * stepY);
            } else {
                GLES20.glUniform2f(dotLocations[i], dx * (1.5f * scale) * stepX, 1.5f * scale * dy * stepY);
            }
        }
    }
}
