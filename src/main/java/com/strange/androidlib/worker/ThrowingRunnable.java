package com.strange.androidlib.worker;

/**
 * A Runnable whose work, in runThrowing, may throw; run() is where implementations hand it to
 * RunnableUtils.runUnchecked.
 */
public interface ThrowingRunnable extends Runnable {

    /**
     * May throw anything, checked exceptions included, which Runnable.run() cannot.
     */
    void runThrowing() throws Throwable;
}
