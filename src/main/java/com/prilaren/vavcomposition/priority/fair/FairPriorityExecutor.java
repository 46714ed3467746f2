/*
 * Runs tasks on a thread pool whose queue orders them by Prioritized priority and, at equal
 * priority, by a commit time. submit goes through newTaskFor, which stamps each task with a
 * strictly increasing time from nextCommitTimeMs and wraps it in a FairPriorityFutureTask. The
 * queue's FairPriorityComparator then reads the priority and the time from whatever the queue
 * holds. Tasks passed straight to execute skip newTaskFor and carry a time only if they are
 * themselves a FairPriorityTask.
 */
package com.prilaren.vavcomposition.priority.fair;

import com.prilaren.vavcomposition.priority.Prioritized;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 优先级并公平的线程池
 *  - 根据{@link com.prilaren.vavcomposition.priority.Prioritized}的优先级做优先级排序
 *  - 对于相同优先级的，先提交的先执行
 */
public class FairPriorityExecutor extends ThreadPoolExecutor {
    /**
     * Only the queue's starting size, since PriorityBlockingQueue grows without limit; its offer
     * always succeeds, so the pool starts no threads beyond corePoolSize.
     */
    private static final int QUEUE_CAPACITY = 11;
    private static final int DEFAULT_PRIORITY = 0;

    /**
     * Last stamp handed out; it is only read and written inside the synchronized nextCommitTimeMs.
     */
    private long lastCommitTimeMs;

    /**
     * Returns the larger of last+1 and the wall clock, so stamps strictly increase even within one
     * millisecond or if the clock steps back: with last at 1000 and the clock at 1000 it gives
     * 1001, and with the clock at 1005 it gives 1005. synchronized keeps concurrent submits from
     * getting the same stamp.
     */
    private synchronized long nextCommitTimeMs() {
        lastCommitTimeMs = Math.max(lastCommitTimeMs + 1, System.currentTimeMillis());
        return lastCommitTimeMs;
    }

    public FairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue());
    }

    /**
     * Each constructor builds a fresh queue, so two executors never share one.
     */
    private static PriorityBlockingQueue<Runnable> createQueue() {
        return new FairPriorityQueue<>(QUEUE_CAPACITY, new FairPriorityComparator());
    }

    /**
     * Called by submit(Runnable) and submit(Runnable, T); a Runnable that is not Prioritized gets
     * priority 0. The priority is copied once here, so a later change in the runnable's priority
     * does not move the queued task.
     */
    @Override
    protected <T> FairPriorityFutureTask<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Prioritized) {
            return new FairPriorityFutureTask<>(runnable, value,
                    nextCommitTimeMs(),
                    ((Prioritized) runnable).priority());
        } else {
            return new FairPriorityFutureTask<>(runnable, value,
                    nextCommitTimeMs(),
                    DEFAULT_PRIORITY);
        }
    }

    /**
     * Same stamping for submit(Callable): the callable's priority, or 0, is copied into the task
     * with a fresh commit time.
     */
    @Override
    protected <T> FairPriorityFutureTask<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof Prioritized) {
            return new FairPriorityFutureTask<>(callable,
                    nextCommitTimeMs(),
                    ((Prioritized) callable).priority());
        } else {
            return new FairPriorityFutureTask<>(callable,
                    nextCommitTimeMs(),
                    DEFAULT_PRIORITY);
        }
    }

    public FairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), threadFactory);
    }

    public FairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), handler);
    }

    public FairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), threadFactory, handler);
    }

    /**
     * Orders queue elements so the head has the highest priority; negating Integer.compare is safe
     * because it returns only -1, 0 or 1. Example: priorities 5 and 1 compare to -1, so the task
     * with 5 is taken first.
     */
    private static final class FairPriorityComparator implements Comparator<Runnable> {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            int priorityCompareResult = -Integer.compare(o1 instanceof Prioritized ? ((Prioritized) o1).priority() : DEFAULT_PRIORITY,
                    o2 instanceof Prioritized ? ((Prioritized) o2).priority() : DEFAULT_PRIORITY);
            if (priorityCompareResult != 0)
                return priorityCompareResult;

            // At equal priority, an earlier commit time is polled first. Any FairPriorityTask,
            // such as FairPriorityFutureTask or FairPriorityRunnableWrapper, supplies its own
            // time here. Any other element counts as 0 and so precedes timed tasks of the same
            // priority.
            return Long.compare(o1 instanceof FairPriorityTask ? ((FairPriorityTask) o1).getCommitTimeMs() : 0,
                    o2 instanceof FairPriorityTask ? ((FairPriorityTask) o2).getCommitTimeMs() : 0);
        }
    }

    /**
     * Each override only delegates to PriorityBlockingQueue; the ordering comes entirely from the
     * comparator passed to the constructor.
     */
    private static final class FairPriorityQueue<E> extends PriorityBlockingQueue<E> {
        private static final String QUEUE_NAME = "TestPBQ";

        public FairPriorityQueue() {
        }

        @Override
        public boolean offer(E e) {
            return super.offer(e);
        }

        @Override
        public E poll() {
            return super.poll();
        }

        @Override
        public E take() throws InterruptedException {
            return super.take();
        }

        public FairPriorityQueue(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public E poll(long timeout, TimeUnit unit) throws InterruptedException {
            return super.poll(timeout, unit);
        }

        public FairPriorityQueue(int initialCapacity, Comparator<? super E> comparator) {
            super(initialCapacity, comparator);
        }

        public FairPriorityQueue(Collection<? extends E> c) {
            super(c);
        }
    }
}
