/*
 * Helpers over Android sparse arrays that overwrite values at existing keys, visit every value in
 * index order, and reduce a LongSparseArray to one value. Most methods return quietly on a null
 * array or action. reduce assumes at least one entry, which allTrue checks before calling it.
 */
package com.prilaren.vavcomposition.functional;

import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.core.util.Consumer;

import androidx.arch.core.util.Function;
import androidx.collection.SparseArrayCompat;

public final class SparseArrays {

    public static void fill(SparseBooleanArray array, boolean value) {
        // Only keys already present change; no key is added.
        fillRange(array, value, 0, array.size());
    }

    private static void fillRange(SparseBooleanArray array, boolean value, int from, int to) {
        // Index bounds outside the array make the method return without changing anything.
        if (array == null || from < 0 || to > array.size()) {
            return;
        }
        for (int i = from; i < to; i++) {
            // A put on an existing key replaces the value in place, so size and key order stay
            // fixed and index i keeps pointing at the same entry.
            array.put(array.keyAt(i), value);
        }
    }

    /**
     * from is an inclusive index position and to an exclusive one, not keys; only keys already
     * present are overwritten.
     */
    public static <T> void setRange(SparseArrayCompat<T> array, T value, int from, int to) {
        if (array == null) {
            return;
        }
        for (int i = from; i < to; i++) {
            array.put(array.keyAt(i), value);
        }
    }

    public static <E> void forEachLongSparseValue(LongSparseArray<E> array, Consumer<E> action) {
        if (array == null || action == null) {
            return;
        }
        int size = array.size();
        // Values are visited in ascending key order, which is the index order sparse arrays keep.
        for (int i = 0; i < size; i++) {
            action.accept(array.valueAt(i));
        }
    }

    public static <E> void forEachSparseValue(SparseArray<E> array, Consumer<E> action) {
        if (array == null || action == null) {
            return;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            action.accept(array.valueAt(i));
        }
    }

    public static void forEachSparseBoolean(SparseBooleanArray array, Consumer<Boolean> action) {
        if (array == null || action == null) {
            return;
        }
        int size = array.size();
        // Each primitive value is boxed before it reaches the Consumer.
        for (int i = 0; i < size; i++) {
            action.accept(array.valueAt(i));
        }
    }

    public static void forEachSparseInt(SparseIntArray array, Consumer<Integer> action) {
        if (array == null || action == null) {
            return;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            action.accept(array.valueAt(i));
        }
    }

    public static void forEachSparseLong(SparseLongArray array, Consumer<Long> action) {
        if (array == null || action == null) {
            return;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            action.accept(array.valueAt(i));
        }
    }

    public static Boolean allTrue(LongSparseArray<Boolean> longSparseArray) {
        // An empty array counts as all true, and it must be handled here because reduce reads
        // index 0.
        if (longSparseArray.size() == 0) {
            return Boolean.TRUE;
        }
        // Uses an identity transform plus AND; for example, values true, false, true give (true
        // AND false) AND true = false.
        return SparseArrays.reduce(longSparseArray, res -> res, BooleanAndOperator.INSTANCE);
    }

    public static <I, O> O reduce(
            LongSparseArray<I> sparseArray,
            Function<I, O> transform,
            BinaryOperation<O, O, O> reduceOp
    ) {
        int size = sparseArray.size();
        // The result is seeded from the first entry rather than an identity value, so the array
        // must be non-empty; values 1, 2, 3 with addition give (1+2)+3 = 6.
        O result = transform.apply(sparseArray.valueAt(0));
        for (int i = 1; i < size; i++) {
            result = reduceOp.apply(result, transform.apply(sparseArray.valueAt(i)));
        }
        return result;
    }
}
