/*
 * A two-argument function whose result can be passed on to a ChainableFunction through andThen.
 */
package com.prilaren.vavcomposition.functional;

import java.util.function.BiFunction;

public interface BinaryOperation<T, U, R> {

    R apply(T t, U u);

    <V> BiFunction<T, U, V> andThen(ChainableFunction<? super R, ? extends V> after);
}
