package com.prilaren.vavcomposition.util.media;

/**
 * Kind of a media clip.
 */
public enum MediaType {
    /**
     * Declaration order fixes ordinal(): VIDEO 0, AUDIO 1, STATIC_IMAGE 2.
     */
    VIDEO, AUDIO, STATIC_IMAGE
}
