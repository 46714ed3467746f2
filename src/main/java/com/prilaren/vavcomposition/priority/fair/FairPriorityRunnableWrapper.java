/*
 * Wraps a plain Runnable with a priority and a commit time supplied by the caller. It can then be
 * passed to execute and still be ordered by FairPriorityComparator, which reads both values
 * through FairPriorityTask. The debug name appears only in toString.
 */
package com.prilaren.vavcomposition.priority.fair;

import androidx.annotation.NonNull;

final public class FairPriorityRunnableWrapper implements FairPriorityTask, Comparable<FairPriorityRunnableWrapper> {
    private final Runnable runnable;
    private final int priority;
    private final long commitTimeMs;
    private final String debugName;

    /**
     * Leaves debugName null, which toString prints as debugName='null'.
     */
    public FairPriorityRunnableWrapper(Runnable runnable, int priority, long commitTimeMs) {
        this(runnable, priority, commitTimeMs, null);
    }

    public FairPriorityRunnableWrapper(Runnable runnable, int priority, long commitTimeMs, String debugName) {
        this.runnable = runnable;
        this.priority = priority;
        this.commitTimeMs = commitTimeMs;
        this.debugName = debugName;
    }

    /**
     * Same sign rule as FairPriorityFutureTask.compareTo: the higher priority compares greater,
     * and at equal priority the earlier commit time does.
     */
    @Override
    public int compareTo(@NonNull FairPriorityRunnableWrapper o) {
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

    /**
     * A null runnable makes the wrapper a no-op instead of throwing.
     */
    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public String toString() {
        return "FairPriorityRunnableWrapper{" +
                "real=" + runnable +
                ", priority=" + priority +
                ", commitTimeMs=" + commitTimeMs +
                ", debugName='" + debugName + '\'' +
                '}';
    }
}
