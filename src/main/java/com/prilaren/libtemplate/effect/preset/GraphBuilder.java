package com.prilaren.libtemplate.effect.preset;

import com.prilaren.libtemplate.effect.filter.ArtEffectFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

/**
 * Wires the nodes of the art-effect graph that is being built: an ArtEffectFilter opens its
 * graph when it is constructed, and the calls of its subclass's constructor add the links.
 * startWith feeds the source frame to a node, to links a node's output to input 0 of the next,
 * toInput to a given input, and output marks the node whose result the effect returns.
 */
public class GraphBuilder {

    public static Link startWith(GlFilter filter) {
        // building() is only valid inside an ArtEffectFilter constructor.
        ArtEffectFilter.building().addSource(filter);
        return new Link(filter);
    }

    public static Link from(GlFilter filter) {
        return new Link(filter);
    }

    public static void output(GlFilter filter) {
        ArtEffectFilter.building().setOutput(filter);
    }

    public static class Link {
        private final GlFilter node;

        Link(GlFilter node) {
            this.node = node;
        }

        public Link to(GlFilter next) {
            return toInput(next, 0);
        }

        public Link toInput(GlFilter next, int index) {
            ArtEffectFilter.building().addEdge(node, next, index);
            // Returns a link from next so that calls chain along a path. For example,
            // startWith(a).to(b).toInput(c, 1) feeds a into b, then b into input 1 of c.
            return new Link(next);
        }
    }
}
