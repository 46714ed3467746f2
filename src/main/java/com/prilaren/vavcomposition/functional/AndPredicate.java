/*
 * Combines two predicates with logical AND as one node in a predicate tree. test defers to
 * Predicates.testAnd. Calling or, and or negate wraps this node in a new node, so chained calls
 * build nested objects and never change this one.
 */
package com.prilaren.vavcomposition.functional;

public final class AndPredicate implements ChainablePredicate {

    public final ChainablePredicate left;
    public final ChainablePredicate right;

    public AndPredicate(ChainablePredicate left, ChainablePredicate right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public final boolean test(Object o) {
        return Predicates.testAnd(left, right, o);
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
