/*
 * Factories and test logic behind the predicate node classes: and, or and negate build nodes, and
 * the node classes call back into testAnd, testOr, testNot and equalsValue.
 */
package com.prilaren.vavcomposition.functional;

import java.util.Objects;

public final class Predicates {
    public static ChainablePredicate and(ChainablePredicate predicate, ChainablePredicate other) {
        // other is checked here, so a null fails when the chain is built rather than on the first
        // test.
        Objects.requireNonNull(other);
        return new AndPredicate(predicate, other);
    }

    public static ChainablePredicate negate(ChainablePredicate predicate) {
        return new NotPredicate(predicate);
    }

    public static ChainablePredicate or(ChainablePredicate predicate, ChainablePredicate other) {
        Objects.requireNonNull(other);
        return new OrPredicate(predicate, other);
    }

    public static <T> ChainablePredicate<T> equalTo(Object value) {
        // Null gets NullPredicate because EqualsPredicate would call equals on null.
        return value == null ? NullPredicate.INSTANCE : new EqualsPredicate(value);
    }

    public static boolean testAnd(ChainablePredicate left, ChainablePredicate right, Object value) {
        // Short-circuits: right is not tested when left is false.
        return left.test(value) && right.test(value);
    }

    public static boolean equalsValue(Object left, Object right) {
        // left must be non-null; it is the stored value of an EqualsPredicate.
        return left.equals(right);
    }

    public static boolean testNot(ChainablePredicate predicate, Object value) {
        return !predicate.test(value);
    }

    public static boolean testOr(ChainablePredicate predicate, ChainablePredicate orValue, Object testObject) {
        // orValue is tested only when predicate fails.
        return predicate.test(testObject) || orValue.test(testObject);
    }
}
