/*
 * Base for elements that are active during a half-open time window. It also converts editor-space
 * points into screen-centred coordinates using the screen size it was given.
 */
package com.prilaren.libtemplate.camera;

import androidx.annotation.NonNull;

public abstract class AbstractTimedElement implements TimedElement {
    protected long startTime;
    protected long endTime;

    // size of the screen
    @NonNull
    private final int[] screenSize;

    public AbstractTimedElement(@NonNull int[] screenSize) {
        this.screenSize = screenSize;
    }

    @Override
    public boolean isActive(long currentTime) {
        // Half-open window: with startTime 100 and endTime 200, time 200 is already inactive.
        return currentTime >= startTime && currentTime < endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Converts in place: the origin moves to the screen centre and Y and Z are negated. With
     * screenSize {1080, 1920}, (0, 0, 10) becomes (-540, 960, -10).
     */
    protected void toCenteredCoords(@NonNull float[] arr) {
        arr[0] = arr[0] - screenSize[0] / 2f;
        arr[1] = screenSize[1] / 2f - arr[1];
        arr[2] = -arr[2];
    }
}
