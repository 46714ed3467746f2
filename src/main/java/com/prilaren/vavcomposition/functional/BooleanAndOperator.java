/*
 * A shared, stateless AND of two Booleans that works as a BinaryOperation reducer, as in
 * SparseArrays.allTrue.
 */
package com.prilaren.vavcomposition.functional;

import java.util.function.BiFunction;

public final class BooleanAndOperator implements BinaryOperation<Boolean, Boolean, Boolean> {

    public static final BooleanAndOperator INSTANCE = new BooleanAndOperator();

    private BooleanAndOperator() {
    }

    @Override
    public final Boolean apply(Boolean aBoolean, Boolean aBoolean2) {
        return aBoolean && aBoolean2;
    }

    @Override
    public BiFunction andThen(ChainableFunction function) {
        return BinaryFunctionOps.andThen(this, function);
    }
}
