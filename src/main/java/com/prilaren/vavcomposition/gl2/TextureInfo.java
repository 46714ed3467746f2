package com.prilaren.vavcomposition.gl2;

/**
 * A texture whose GL target is not GL_TEXTURE_2D; TextureTargets names its target.
 */
public interface TextureInfo extends TextureBase {
}
