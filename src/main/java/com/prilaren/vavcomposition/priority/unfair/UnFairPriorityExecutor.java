/*
 * Runs tasks on a thread pool whose queue orders them only by Prioritized priority, highest first.
 * submit wraps each task through newTaskFor in an UnFairPriorityFutureTask that holds its
 * priority, and UnFairPriorityComparator reads that priority from the queue. There is no
 * tie-breaker, so equal-priority tasks leave the heap in no guaranteed order and submission order
 * is not kept.
 */
package com.prilaren.vavcomposition.priority.unfair;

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
 * 仅根据优先级排序的线程池
 *  - 根据{@link com.prilaren.vavcomposition.priority.Prioritized}的优先级做优先级排序
 */
public class UnFairPriorityExecutor extends ThreadPoolExecutor {
    /**
     * Starting size only; the queue is unbounded, so its offers never fail and no threads beyond
     * corePoolSize are started.
     */
    private static final int QUEUE_CAPACITY = 11;
    private static final int DEFAULT_PRIORITY = 0;

    public UnFairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue());
    }

    /**
     * Each executor instance gets a new queue of its own.
     */
    private static PriorityBlockingQueue<Runnable> createQueue() {
        return new UnFairPriorityQueue<>(QUEUE_CAPACITY, new UnFairPriorityComparator());
    }

    /**
     * Used by submit; a Runnable that is not Prioritized gets priority 0, copied once at
     * submission.
     */
    @Override
    protected <T> UnFairPriorityFutureTask<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Prioritized) {
            return new UnFairPriorityFutureTask<>(runnable, value,
                    ((Prioritized) runnable).priority());
        } else {
            return new UnFairPriorityFutureTask<>(runnable, value,
                    DEFAULT_PRIORITY);
        }
    }

    /**
     * Same for submit(Callable): the callable's priority, or 0, is copied into the task.
     */
    @Override
    protected <T> UnFairPriorityFutureTask<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof Prioritized) {
            return new UnFairPriorityFutureTask<>(callable,
                    ((Prioritized) callable).priority());
        } else {
            return new UnFairPriorityFutureTask<>(callable,
                    DEFAULT_PRIORITY);
        }
    }

    public UnFairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), threadFactory);
    }

    public UnFairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), handler);
    }

    public UnFairPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, createQueue(), threadFactory, handler);
    }

    /**
     * Negates the comparison so the higher priority sits at the head: 5 versus 1 gives -1, so the
     * task with 5 runs first, and ties return 0.
     */
    private static final class UnFairPriorityComparator implements Comparator<Runnable> {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            return -Integer.compare(o1 instanceof Prioritized ? ((Prioritized) o1).priority() : DEFAULT_PRIORITY,
                    o2 instanceof Prioritized ? ((Prioritized) o2).priority() : DEFAULT_PRIORITY);
        }
    }

    /**
     * The overrides only delegate; order comes from the comparator passed in.
     */
    private static final class UnFairPriorityQueue<E> extends PriorityBlockingQueue<E> {
        private static final String QUEUE_NAME = "TestPBQ";

        public UnFairPriorityQueue() {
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

        public UnFairPriorityQueue(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public E poll(long timeout, TimeUnit unit) throws InterruptedException {
            return super.poll(timeout, unit);
        }

        public UnFairPriorityQueue(int initialCapacity, Comparator<? super E> comparator) {
            super(initialCapacity, comparator);
        }

        public UnFairPriorityQueue(Collection<? extends E> c) {
            super(c);
        }
    }
}
