/*
 * Inverts a wrapped predicate through Predicates.testNot. Negating again adds another NotPredicate
 * layer instead of unwrapping, and or and and likewise wrap this node in a new one.
 */
package com.prilaren.vavcomposition.functional;

public final class NotPredicate implements ChainablePredicate {
    public final ChainablePredicate predicate;

    public NotPredicate(ChainablePredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object o) {
        return Predicates.testNot(predicate, o);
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
