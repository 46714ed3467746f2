/*
 * A shared, stateless predicate that matches only null. Predicates.equalTo returns it when the
 * value to match is null, so no equals call is ever made on a null reference.
 */
package com.prilaren.vavcomposition.functional;

import java.util.Objects;

public final class NullPredicate implements ChainablePredicate {

    public static final NullPredicate INSTANCE = new NullPredicate();

    private NullPredicate() {
    }

    @Override
    public final boolean test(Object o) {
        return Objects.isNull(o);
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
