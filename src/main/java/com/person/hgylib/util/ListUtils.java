package com.person.hgylib.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * List helpers taking lambdas: find, filter, map, index lookup and element-wise equality.
 */
public class ListUtils {

    public interface Predicate<T> {
        boolean test(T item);
    }

    public interface IndexedPredicate<T> {
        boolean test(T item, int index);
    }

    public interface Mapper<T, R> {
        R map(T item);
    }

    /** The first item that matches, or null (also for a null list). */
    public static <T> T find(List<T> list, Predicate<? super T> predicate) {
        if (list == null) {
            return null;
        }
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        // Also null when the matching item is itself null, which a caller cannot tell apart from
        // no match.
        return null;
    }

    /** Index of the first item that matches, or -1. */
    public static <T> int findIndex(List<T> list, Predicate<? super T> predicate) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A new list of the items that match. */
    public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
        // Never null: a null list gives an empty result.
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** A new list of the items that match, each tested with its index. */
    public static <T> List<T> filter(List<T> list, IndexedPredicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            // Indexed access, so each get on a linked list walks it.
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i), i)) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    /** Keeps in the list only the items that match, given with their original index. */
    public static <T> void filterByOption(List<T> list, IndexedPredicate<? super T> predicate) {
        // The index counts positions in the list as passed and keeps rising after removals;
        // keeping even indices of [a, b, c, d] leaves [a, c]. The list must be non-null and its
        // iterator must support remove.
        int index = 0;
        for (Iterator<T> it = list.iterator(); it.hasNext(); index++) {
            if (!predicate.test(it.next(), index)) {
                it.remove();
            }
        }
    }

    /**
     * One result per item, in order, null results included; a null list gives an empty result.
     */
    public static <T, R> List<R> map(List<T> list, Mapper<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                result.add(mapper.map(item));
            }
        }
        return result;
    }

    /** True when both lists are null, or have the same size and equal items in the same order. */
    public static boolean isSameList(List<?> a, List<?> b) {
        // Covers the same list and both null.
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            // Objects.equals lets items be null.
            if (!Objects.equals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
