package com.garviria.animatedstory.bean;

import java.util.List;

/**
 * A page shader of a project: the shader file name and the textures it samples.
 */
public class Shader {
    public String name;
    /**
     * Each Texture is one texture that the shader file samples.
     */
    public List<Texture> textures;
}
