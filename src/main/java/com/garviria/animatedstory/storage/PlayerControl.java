package com.garviria.animatedstory.storage;

/**
 * The editor's player as seen by undo/redo: seeks the preview to a time.
 */
public interface PlayerControl {
    void seekTo(long currentTime);
}
