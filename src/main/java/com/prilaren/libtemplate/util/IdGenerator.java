/*
 * Hands out consecutive ids from one process-wide instance starting at 0; reset restarts the
 * sequence, so ids can repeat.
 */
package com.prilaren.libtemplate.util;

/**
 * 线程安全的自增ID
 */
public class IdGenerator {
    private int counter = 0;

    private static class Holder {
        static IdGenerator instance = new IdGenerator();
    }

    public static IdGenerator getInstance() {
        return Holder.instance;
    }

    public synchronized int nextId() {
        return counter++;
    }

    public synchronized void reset() {
        counter = 0;
    }
}
