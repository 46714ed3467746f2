/*
 * Hashes its arguments by order and content through Arrays.hashCode.
 */
package com.prilaren.vavcomposition.functional;

import java.util.Arrays;

public class Hashing {
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
