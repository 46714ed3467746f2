/*
 * Matches objects equal to a fixed value by calling value.equals on the tested object. The value
 * must be non-null, which Predicates.equalTo ensures by returning NullPredicate for null. Chaining
 * wraps this predicate in new nodes.
 */
package com.prilaren.vavcomposition.functional;

public final class EqualsPredicate implements ChainablePredicate {
    public final Object value;

    public EqualsPredicate(Object value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object o) {
        return Predicates.equalsValue(value, o);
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
