package com.prilaren.vavcomposition.thumb;

import androidx.core.m.k;

public class Checks {

    public static boolean checksEnabled = true;

    public static boolean debugEnabled = false;

    /**
     * Runs the check with no message; a failure throws RuntimeException with an empty text.
     */
    public static void check(k<Boolean> checkFunc) {
        checkWithMessage(null, checkFunc);
    }

    public static void checkWithMessage(
            k<String> message,
            k<Boolean> checkFunc) {
        // The check function is not called at all when checks are disabled, so it must have no
        // needed side effects.
        if (checksEnabled && !checkFunc.get()) {
            // Fatal error
            throw new RuntimeException(message == null ? "" : message.get());
        }
    }

}
