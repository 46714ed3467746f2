/*
 * A predicate whose default and, or and negate build AndPredicate, OrPredicate and NotPredicate
 * nodes through Predicates, leaving this predicate unchanged.
 */
package com.prilaren.vavcomposition.functional;

public interface ChainablePredicate<T> {

    boolean test(T t);

    default ChainablePredicate<T> or(ChainablePredicate<? super T> o) {
        return Predicates.or(this, o);
    }

    default ChainablePredicate<T> negate() {
        return Predicates.negate(this);
    }

    default ChainablePredicate<T> and(ChainablePredicate<? super T> o) {
        return Predicates.and(this, o);
    }
}
