/*
 * Shader pass with no uniforms of its own; it sets only its shader and viewport and keeps the base
 * draw behavior.
 */
package com.prilaren.libtemplate.effect.shader;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class ScrawlFilter extends GlFilter {

    public ScrawlFilter(DefaultFilter defaultFilter) {
        super("scrawl_fsh.glsl");

        setViewportWithHalfFloat(defaultFilter, false);
    }
}
