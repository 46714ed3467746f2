package com.prilaren.vavcomposition.functional;

import androidx.core.m.k;

/**
 * Runtime checks that throw when a supplied condition is false.
 */
public class Preconditions {

    public static void requireTrue(k<Boolean> booleanProvider) {
        requireTrueWithMessage(null, booleanProvider);
    }

    /**
     * The message supplier is called only on failure; a null supplier gives an empty message.
     */
    public static void requireTrueWithMessage(k<String> message, k<Boolean> booleanProvider) {
        if (!booleanProvider.get()) {
            throw new RuntimeException(message == null ? "" : message.get());
        }
    }
}
