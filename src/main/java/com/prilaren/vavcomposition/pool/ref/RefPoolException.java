/*
 * Unchecked exception for reference-count errors in this package, thrown by RefCountedObj when a
 * count drops below zero.
 */
package com.prilaren.vavcomposition.pool.ref;

final class RefPoolException extends RuntimeException {
    public RefPoolException() {
    }

    public RefPoolException(String message) {
        super(message);
    }

    public RefPoolException(String message, Throwable cause) {
        super(message, cause);
    }

    public RefPoolException(Throwable cause) {
        super(cause);
    }
}
