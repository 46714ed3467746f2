package com.garviria.animatedstory.download;

/**
 * State of one download: FAIL also stands for "not downloaded yet", so callers start a download on it.
 */
public enum DownloadState {
    SUCCESS,
    /**
     * Set while a download of the URL is queued or running.
     */
    ING,
    FAIL
}
