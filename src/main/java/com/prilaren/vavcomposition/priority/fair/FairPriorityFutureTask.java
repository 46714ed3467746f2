/*
 * Wraps a Callable or Runnable as a FutureTask that carries a commit time and a priority fixed at
 * creation, so FairPriorityComparator can order it in the executor's queue. compareTo is a
 * separate natural ordering, which a queue built with a comparator does not consult.
 */
package com.prilaren.vavcomposition.priority.fair;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FairPriorityFutureTask<V> extends FutureTask<V> implements FairPriorityTask, Comparable<FairPriorityFutureTask<V>> {
    private final long commitTimeMs;
    private final int priority;

    public FairPriorityFutureTask(Callable<V> callable, long commitTimeMs, int priority) {
        super(callable);
        this.commitTimeMs = commitTimeMs;
        this.priority = priority;
    }

    public FairPriorityFutureTask(Runnable runnable, V result, long commitTimeMs, int priority) {
        super(runnable, result);
        this.commitTimeMs = commitTimeMs;
        this.priority = priority;
    }

    /**
     * Positive when this task has the higher priority or, at equal priority, the earlier commit
     * time: two tasks of priority 3 stamped 100 and 200 give -compare(100, 200) = 1.
     */
    @Override
    public int compareTo(@NonNull FairPriorityFutureTask<V> o) {
        int priorityDiff = Integer.compare(priority, o.priority);
        if (priorityDiff != 0)
            return priorityDiff;

        // 规定先提交先执行
        return -Long.compare(commitTimeMs, o.commitTimeMs);
    }

    @Override
    public long getCommitTimeMs() {
        return commitTimeMs;
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public String toString() {
        return "FairPriorityFutureTask{" +
                "commitTimeMs=" + commitTimeMs +
                ", priority=" + priority +
                '}';
    }
}
