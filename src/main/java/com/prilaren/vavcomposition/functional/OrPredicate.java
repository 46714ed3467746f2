/*
 * Combines two predicates with logical OR through Predicates.testOr, which tests right only when
 * left fails. Chaining with or, and or negate wraps this node in a new one rather than changing
 * it.
 */
package com.prilaren.vavcomposition.functional;

public final class OrPredicate implements ChainablePredicate {

    public final ChainablePredicate left;
    public final ChainablePredicate right;

    public OrPredicate(ChainablePredicate left, ChainablePredicate right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public final boolean test(Object o) {
        return Predicates.testOr(left, right, o);
    }

    @Override
    public ChainablePredicate or(ChainablePredicate o) {
        return Predicates.or(this, o);
    }

    @Override
    public ChainablePredicate negate() {
        return Predicates.negate(this);
    }

    @Override
    public ChainablePredicate and(ChainablePredicate o) {
        return Predicates.and(this, o);
    }
}
