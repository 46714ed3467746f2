/*
 * A one-argument function with composition helpers: compose runs the given function first, and
 * andThen runs it after this one. Both delegate to FunctionOps and return a
 * java.util.function.Function.
 */
package com.prilaren.vavcomposition.functional;

import java.util.function.Function;

public interface ChainableFunction<T, R> {

    R apply(T t);

    default <V> Function<V, R> compose(ChainableFunction<? super V, ? extends T> before) {
        return FunctionOps.compose(this, before);
    }

    default <V> Function<T, V> andThen(ChainableFunction<? super R, ? extends V> after) {
        return FunctionOps.andThen(this, after);
    }
}
