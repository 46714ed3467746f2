/*
 * Builds a GlFilter from the ps/ps_blend_multiply.glsl asset with first argument 2, taking its
 * viewport from the given filter with the flag false.
 */
package com.prilaren.libtemplate.effect;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class EdgeNode extends GlFilter {

    public EdgeNode(DefaultFilter filter) {
        super(2, "ps/ps_blend_multiply.glsl");
        setViewportWithHalfFloat(filter, false);
    }

}
