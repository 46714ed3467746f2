/*
 * Runs two passes that sample along separate axes. The first pass steps horizontally through
 * `texelWidthOffset` and the second vertically through `texelHeightOffset`. Each pass gets a task
 * queued on its `runOnDrawTasks`. Each task looks up the uniform locations and sets the offsets
 * from the current output size. `getTexelRatio` and `getSecondPassFactor` are overridable scales,
 * both 1 by default. The tasks are queued again on init and on every resize, because the offsets
 * depend on the output size.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

public class TexelOffsetTwoPassFilter extends TwoPassFilter {


    public TexelOffsetTwoPassFilter(String firstPassVertexShader, String firstPassFragmentShader, String secondPassVertexShader, String secondPassFragmentShader) {
        super(firstPassVertexShader, firstPassFragmentShader, secondPassVertexShader, secondPassFragmentShader);
    }

    public float getTexelRatio() {
        // The default ratio of 1 makes the first pass step one texel, matching the second pass.
        return 1f;
    }

    public void applyTexelOffsets() {
        final float ratio = getTexelRatio();
        // The casts expect the filter list to hold `BaseFilterGroup` instances at indexes 0 and 1.
        final BaseFilterGroup firstFilter = (BaseFilterGroup) getFilters().get(0);
        firstFilter.runOnDrawTasks.add(new Runnable() {
            @Override
            public void run() {

                // Locations are looked up when the task runs, against the pass's program at that
                // time.
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(firstFilter.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(firstFilter.getProgram(), "texelHeightOffset");

                // At 720x1280 this is one texel: 1/720, about 0.0014.
                firstFilter.setFloat(texelWidthOffsetLocation, ratio / getOutputWidth());
                // A zero vertical offset keeps the first pass horizontal only.
                firstFilter.setFloat(texelHeightOffsetLocation, 0f);
            }
        });

        final float secondPassFactor = getSecondPassFactor();
        final BaseFilterGroup secondFilter = (BaseFilterGroup) getFilters().get(1);
        secondFilter.runOnDrawTasks.add(new Runnable() {
            @Override
            public void run() {

                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(secondFilter.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(secondFilter.getProgram(), "texelHeightOffset");

                secondFilter.setFloat(texelWidthOffsetLocation, 0f);
                // At height 1280 with the default factor this is 1/1280, about 0.00078.
                secondFilter.setFloat(texelHeightOffsetLocation, secondPassFactor /getOutputHeight());
            }
        });
    }


    @Override
    public void onInit() {
        super.onInit();
        applyTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Each call queues a new pair of tasks, which carry the new size.
        applyTexelOffsets();
    }

    public float getSecondPassFactor() {
        return 1f;
    }
}
