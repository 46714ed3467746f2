/*
 * A task with no arguments or result whose run may throw checked exceptions.
 */
package com.prilaren.vavcomposition.functional;

public interface ThrowingRunnable {

    void run() throws Exception;
}
