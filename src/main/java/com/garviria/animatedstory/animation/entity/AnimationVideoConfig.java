package com.garviria.animatedstory.animation.entity;

/**
 * A video that a shader of the project plays: file name, start in seconds, the shader and texture
 * slot it feeds, and its OES texture id once created (-1 before).
 */
public class AnimationVideoConfig {
    public String video;
    public float start;
    public int shader;
    public int videoTexIndex;
    /**
     * -1 means the OES texture has not been created yet; check for it before binding.
     */
    public int videoTextureId = -1;
}
