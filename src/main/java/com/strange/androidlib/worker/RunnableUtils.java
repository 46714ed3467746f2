package com.strange.androidlib.worker;

public class RunnableUtils {

    /**
     * Runs the task; a RuntimeException or Error passes through unchanged, any other Throwable is
     * wrapped in a RuntimeException.
     */
    public static void runUnchecked(ThrowingRunnable task) {
        try {
            task.runThrowing();
        } catch (RuntimeException | Error e) {
            // Rethrown unchanged, so callers still catch the original unchecked type.
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
