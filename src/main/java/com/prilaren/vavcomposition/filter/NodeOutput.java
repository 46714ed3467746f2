package com.prilaren.vavcomposition.filter;

import androidx.core.m.k;

import com.prilaren.vavcomposition.gl2.GlTexture;

/**
 * A produced texture paired with the callback that returns its storage to the pool. Consumers run
 * releaser exactly once via releaseInputs().
 */
public final class NodeOutput {

    public final k<GlTexture> textureSetter;
    public final Runnable releaser;

    public NodeOutput(k<GlTexture> textureSetter,
                      Runnable releaser) {
        this.textureSetter = textureSetter;
        this.releaser = releaser;
    }
}
