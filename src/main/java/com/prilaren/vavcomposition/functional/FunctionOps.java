/*
 * Builds java.util.function.Function values from pairs of ChainableFunction. With f(x)=x+1 and
 * g(x)=x*2, andThen(f, g) maps 3 to 8 and compose(f, g) maps 3 to 7. A null second argument fails
 * immediately.
 */
package com.prilaren.vavcomposition.functional;

import java.util.Objects;
import java.util.function.Function;

public final class FunctionOps {

    public static Function andThen(ChainableFunction self, ChainableFunction o) {
        Objects.requireNonNull(o);
        return t -> {
            Object res = self.apply(t);
            return o.apply(res);
        };
    }

    public static Function compose(ChainableFunction self, ChainableFunction o) {
        Objects.requireNonNull(o);
        return v -> self.apply(o.apply(v));
    }

    public static <T> Function<T, T> identity() {
        return t -> t;
    }
}
