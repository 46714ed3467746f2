/*
 * Couples a texture supplier with an optional release action; the filter nodes pass a render
 * target's texture and a recycle of that target.
 */
package com.prilaren.vavcomposition.filter;

import androidx.core.util.Supplier;

import com.prilaren.vavcomposition.gl2.GlTexture;

public final class NodeOutput {

    public final Supplier<GlTexture> textureSetter;
    public final Runnable releaser;

    public NodeOutput(Supplier<GlTexture> textureSetter,
                      Runnable releaser) {
        this.textureSetter = textureSetter;
        this.releaser = releaser;
    }
}
