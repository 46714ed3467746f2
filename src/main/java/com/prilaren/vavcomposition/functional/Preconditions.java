/*
 * Throws RuntimeException when a supplied condition is false. The message supplier runs only on
 * failure, and a null supplier gives an empty message.
 */
package com.prilaren.vavcomposition.functional;

import androidx.core.util.Supplier;

public class Preconditions {

    public static void requireTrue(Supplier<Boolean> booleanProvider) {
        requireTrueWithMessage(null, booleanProvider);
    }

    public static void requireTrueWithMessage(Supplier<String> message, Supplier<Boolean> booleanProvider) {
        // A null Boolean from the supplier throws NullPointerException on unboxing.
        if (!booleanProvider.get()) {
            throw new RuntimeException(message == null ? "" : message.get());
        }
    }
}
