package com.garviria.animatedstory.share;

/**
 * Where an exported image is shared after saving; NONE means save only.
 */
public enum ShareType {
    NONE, INSTAGRAM, SNAPCHAT, OTHER_PLATFORM
}
