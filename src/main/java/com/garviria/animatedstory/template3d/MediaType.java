/*
 * Enumerates four media kinds: static image, GIF, video and audio.
 */
package com.garviria.animatedstory.template3d;

public enum MediaType {

    STATIC_IMAGE, GIF, VIDEO, AUDIO

}
