/*
 * A FutureTask that carries a fixed priority for UnFairPriorityComparator to rank; the executor's
 * comparator, not compareTo, decides the order in the queue.
 */
package com.prilaren.vavcomposition.priority.unfair;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UnFairPriorityFutureTask<V> extends FutureTask<V> implements UnFairPriorityTask, Comparable<UnFairPriorityFutureTask<V>> {
    private final int priority;

    public UnFairPriorityFutureTask(Callable<V> callable, int priority) {
        super(callable);
        this.priority = priority;
    }

    public UnFairPriorityFutureTask(Runnable runnable, V result, int priority) {
        super(runnable, result);
        this.priority = priority;
    }

    /**
     * Greater when this task's priority is higher; equal priorities compare as 0.
     */
    @Override
    public int compareTo(@NonNull UnFairPriorityFutureTask<V> o) {
        return Integer.compare(priority, o.priority);
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public String toString() {
        return "UnFairPriorityFutureTask{" +
                "priority=" + priority +
                '}';
    }
}
