package com.prilaren.vavcomposition.thumb;

import com.prilaren.vavcomposition.priority.Prioritized;

/**
 * Work that ThumbClient queues on the manager's executor.
 */
final class ThumbTasks {

    /**
     * Brings a client's aligned thumbs to a new range and gap, at the given priority.
     */
    static final class UpdateTask implements Runnable, Prioritized {
        private final ThumbClient client;
        private final long start;
        private final long end;
        private final long gap;
        private final long expectGap;
        private final int priority;

        UpdateTask(ThumbClient client, long start, long end, long gap, long expectGap, int priority) {
            this.client = client;
            this.start = start;
            this.end = end;
            this.gap = gap;
            this.expectGap = expectGap;
            this.priority = priority;
        }

        @Override
        public void run() {
            client.alignRange.updateRangeAndGap(start, end, gap, expectGap);
        }

        @Override
        public int priority() {
            return priority;
        }
    }
}
