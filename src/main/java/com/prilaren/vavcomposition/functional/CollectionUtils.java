/*
 * Static helpers over collections, arrays and strings: filling, filtering, searching, iterating,
 * float ranges, common string prefixes and hashing. Conditions are ChainablePredicate and mappers
 * are ChainableFunction, so predicates composed through Predicates plug straight in.
 */
package com.prilaren.vavcomposition.functional;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.prilaren.vavcomposition.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CollectionUtils {

    /**
     * A null array adds nothing; each int is boxed as it is added.
     */
    public static void addAllInts(Collection<Integer> target, @Nullable int[] intArray) {
        if (intArray == null) {
            return;
        }
        for (int e : intArray) {
            target.add(e);
        }
    }

    public static float[] range(float start, float end, float step) {
        // The element count is the ceiling of the span divided by step; for example, start 0, end
        // 1 and step 0.3 give ceil(3.33) = 4 values near 0, 0.3, 0.6 and 0.9.
        int len = (int) Math.ceil((end - start) / step);
        float[] result = new float[len];
        for (int i = 0; i < len; i++) {
            result[i] = MathUtil.clampFloat(start, end, start + i * step);
        }
        return result;
    }

    public static boolean safeEquals(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static <E> void fillFromFactory(List<E> list, int fillCount, Supplier<E> elementFactory) {
        // The list must be non-null and empty, the count non-negative and the factory non-null;
        // otherwise the exception message lists all three inputs.
        if (list == null || !list.isEmpty() || fillCount < 0 || elementFactory == null) {
            throw new IllegalArgumentException("list->" + list
                    + " count->" + fillCount
                    + " factory->" + elementFactory
            );
        }
        for (int i = 0; i < fillCount; i++) {
            // The factory is called once per element, so each slot gets its own object when the
            // factory creates new ones.
            list.add(elementFactory.get());
        }
    }

    public static <E> List<E> filter(List<E> list, ChainablePredicate<E> condition) {
        List<E> result = new ArrayList<>();
        for (E e : list) {
            if (condition.test(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Scans the whole collection and keeps the last match. It returns null when nothing matches,
     * which cannot be told apart from a matching null element.
     */
    public static <T> T findLast(Collection<T> collection, ChainablePredicate<T> condition) {
        T result = null;
        for (T t : collection) {
            if (condition.test(t)) {
                result = t;
            }
        }
        return result;
    }

    public static <E> void forEachItem(Collection<E> collection, Consumer<E> action) {
        for (E e : collection) {
            action.accept(e);
        }
    }

    /**
     * A start at or past the size visits nothing; a negative start makes list.get throw
     * IndexOutOfBoundsException.
     */
    public static <E> void forEachFrom(List<E> list, int start, Consumer<E> action) {
        int size = list.size();
        for (int idx = start; idx < size; idx++) {
            action.accept(list.get(idx));
        }
    }

    /**
     * The result is cut from strA; for example, "abcd" and "abxy" give "ab". When one string is a
     * prefix of the other, the shorter length bounds the result.
     */
    public static String commonPrefix(String strA, String strB) {
        int min = Math.min(strA.length(), strB.length());
        for (int i = 0; i < min; i++) {
            if (strA.charAt(i) != strB.charAt(i)) {
                return strA.substring(0, i);
            }
        }
        return strA.substring(0, min);
    }

    /**
     * Folds commonPrefix over the strings in iteration order; an empty collection returns null and
     * a single string returns itself.
     */
    public static String commonPrefixOfList(Collection<String> stringList) {
        int idx = 0;
        String result = null;
        for (String path : stringList) {
            if (idx++ == 0) {
                result = path;
            } else {
                result = commonPrefix(result, path);
            }
        }
        return result;
    }

    /**
     * At least one argument is needed, because strArr[0] is read before the loop.
     */
    public static String commonPrefixOfArgs(String... strArr) {
        String result = strArr[0];
        for (int i = 1; i < strArr.length; i++) {
            String s = strArr[i];
            result = commonPrefix(result, s);
        }
        return result;
    }

    /**
     * Delegates to Arrays.hashCode, so the result depends on element order and a null element
     * hashes as zero.
     */
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException; the collection's
     * iterator must support remove.
     */
    public static <E> void removeMatching(Collection<E> set, ChainablePredicate<E> condition) {
        Iterator<E> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (condition.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <T, R> void replaceMapped(Collection<R> target, Collection<T> source, ChainableFunction<T, R> mapper) {
        // The target is emptied first, so its old contents are lost even if the mapper throws
        // partway through.
        target.clear();
        for (T t : source) {
            target.add(mapper.apply(t));
        }
    }
}
