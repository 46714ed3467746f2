/*
 * Builds a GlFilter from the single ps/ps_invert.glsl asset, taking its viewport from the given
 * filter with the flag false.
 */
package com.prilaren.libtemplate.effect;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SharpenNode extends GlFilter {

    public SharpenNode(DefaultFilter filter) {
        super("ps/ps_invert.glsl");
        setViewportWithHalfFloat(filter, false);
    }

}
