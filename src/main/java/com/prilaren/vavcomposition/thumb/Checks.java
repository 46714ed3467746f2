/*
 * Assertion helpers driven by a global checksEnabled flag. A failed check throws RuntimeException.
 */
package com.prilaren.vavcomposition.thumb;

import androidx.core.util.Supplier;

public class Checks {

    public static boolean checksEnabled = true;

    public static boolean debugEnabled = false;

    public static void check(Supplier<Boolean> checkFunc) {
        checkWithMessage(null, checkFunc);
    }

    public static void checkWithMessage(
            Supplier<String> message,
            Supplier<Boolean> checkFunc) {
        // checkFunc runs only while checks are enabled. The message supplier runs only on failure,
        // and a null supplier gives empty text.
        if (checksEnabled && !checkFunc.get()) {
            // Fatal error
            throw new RuntimeException(message == null ? "" : message.get());
        }
    }

}
