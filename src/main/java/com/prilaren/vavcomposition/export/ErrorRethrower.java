/*
 * Runnable that holds a throwable; running it passes the throwable to ErrorUtils.rethrow and then
 * throws, so run never returns normally.
 */
package com.prilaren.vavcomposition.export;

public final class ErrorRethrower implements Runnable {

    public final Throwable cause;

    public ErrorRethrower(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final void run() {
        ErrorUtils.rethrow(cause);
        throw null;
    }
}
