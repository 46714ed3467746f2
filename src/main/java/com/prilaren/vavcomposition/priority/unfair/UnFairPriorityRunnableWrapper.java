/*
 * Gives a plain Runnable a priority, so it can be passed to execute and still be ranked by
 * UnFairPriorityComparator.
 */
package com.prilaren.vavcomposition.priority.unfair;

import androidx.annotation.NonNull;

final public class UnFairPriorityRunnableWrapper implements UnFairPriorityTask, Comparable<UnFairPriorityRunnableWrapper> {
    private final Runnable runnable;
    private final int priority;

    public UnFairPriorityRunnableWrapper(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    /**
     * Higher priority compares greater; ties are 0.
     */
    @Override
    public int compareTo(@NonNull UnFairPriorityRunnableWrapper o) {
        return Integer.compare(priority, o.priority);
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public void run() {
        // A null runnable runs as a no-op.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public String toString() {
        return "UnFairPriorityRunnableWrapper{" +
                "priority=" + priority +
                '}';
    }
}
