package com.prilaren.libtemplate.paging;

/**
 * Playback callbacks of the template and clip players, called on their render threads.
 */
public interface ProgressListener {

    /**
     * Playback reached the end of the range it was started for.
     */
    void onPlayEnd(long startTime, long endTime);

    void onPlayProgressChanged(long position);
}
