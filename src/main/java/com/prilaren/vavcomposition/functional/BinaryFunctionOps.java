/*
 * Chains a two-argument operation into a one-argument function: the returned BiFunction passes
 * self's result to o, and a null o fails when the chain is built, not when it is called.
 */
package com.prilaren.vavcomposition.functional;

import java.util.Objects;
import java.util.function.BiFunction;

public final class BinaryFunctionOps {

    public static BiFunction andThen(BinaryOperation self, ChainableFunction o) {
        Objects.requireNonNull(o);
        return (t, u) -> {
            Object res = self.apply(t, u);
            return o.apply(res);
        };
    }
}
