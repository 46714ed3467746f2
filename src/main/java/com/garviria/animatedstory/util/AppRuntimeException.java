/*
 * Unchecked exception that only passes its message on to RuntimeException.
 */
package com.garviria.animatedstory.util;

/**
 * 运行时期异常
 */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
