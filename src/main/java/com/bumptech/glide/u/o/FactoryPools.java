package com.bumptech.glide.u.o;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.m.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for {@link h_2.a} instances that create objects with a {@link Factory} when
 * empty, reset them with a {@link Resetter} on release, and mark {@link Poolable} objects as
 * recycled while they are held by the pool.
 */
public final class FactoryPools {

    private static final String TAG = "FactoryPools";

    /**
     * Used by threadSafeList(), so it caps how many lists are retained, not how many can be handed
     * out.
     */
    private static final int DEFAULT_POOL_SIZE = 20;

    private static final Resetter<Object> NOOP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    private FactoryPools() {
    }

    /**
     * Wraps the given pool with a pool that updates the {@link StateVerifier} of pooled objects.
     *
     * @param factory An interface that can instantiate objects for the pool.
     * @param <T>     The type of object that will be stored in the pool.
     */
    @NonNull
    private static <T extends Poolable> h_2.a<T> build(
            @NonNull h_2.a<T> pool, @NonNull Factory<T> factory) {
        // Poolable types built here get no reset. Release only flips their verifier flag, so any
        // state cleanup is left to the object's owner.
        return createPool(pool, factory, FactoryPools.<T>noopResetter());
    }

    /**
     * Creates a pool that updates the {@link StateVerifier} of pooled objects and cleans them before
     * they are re-added to the pool.
     *
     * @param factory  An {@link Factory} that can produce new instances of the pooled type when the
     *                 pool is empty.
     * @param resetter An {@link Resetter} that can be used to reset the internal state of a pooled
     *                 object before it is added to the pool.
     * @param pool     The backing {@link h_2.a} that objects will
     *                 be stored in.
     * @param <T>      The type of object that will be stored in the pool.
     */
    @NonNull
    private static <T> h_2.a<T> createPool(
            @NonNull h_2.a<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> noopResetter() {
        // This unchecked cast holds because the shared no-op resetter never reads or changes its
        // argument. One instance can therefore serve every T.
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * Returns a new pool backed by an {@link h_2.c_2} of the given size.
     *
     * @param factory An interface that can instantiate objects for the pool.
     * @param maxSize The maximum size of the pool.
     * @param <T>     The type of object that will be stored in the pool.
     */
    @NonNull
    public static <T extends Poolable> h_2.a<T> threadSafe(
            int maxSize, @NonNull Factory<T> factory) {
        return build(new h_2.c_2<T>(maxSize), factory);
    }

    /**
     * Returns a new pool backed by an {@link h_2.c_2} of the given size.
     *
     * @param factory An interface that can instantiate objects for the pool.
     * @param maxSize The maximum size of the pool.
     * @param <T>     The type of object that will be stored in the pool.
     */
    @NonNull
    public static <T extends Poolable> h_2.a<T> simple(
            int maxSize, @NonNull Factory<T> factory) {
        return build(new h_2.c_2<T>(maxSize), factory);
    }

    /**
     * Returns a new pool containing {@link List}s with a default maximum size of 20 that
     * will call {@link List#clear()} and be reused.
     *
     * @param <T> The type of objects held in the {@link List}s.
     */
    @NonNull
    public static <T> h_2.a<List<T>> threadSafeList() {
        return threadSafeList(DEFAULT_POOL_SIZE);
    }

    /**
     * Returns a new pool containing {@link List}s with the given maximum size that will
     * call {@link List#clear()} and be reused.
     *
     * @param maximumPoolSize The maximum number {@link List}s that maybe held in the pool.
     * @param <T>             The type of object held in the {@link List List's}.
     */
    @NonNull
    public static <T> h_2.a<List<T>> threadSafeList(int maximumPoolSize) {
        return createPool(
                new h_2.c_2<List<T>>(maximumPoolSize),
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists are emptied on release, so an acquired list always starts with
                        // size 0 and earlier elements are not kept reachable.
                        object.clear();
                    }
                });
    }

    /**
     * Wraps a backing pool. Acquire falls back to the factory, and release resets the object
     * before returning it. The result of release is whatever the backing pool reports.
     */
    private static final class FactoryPool<T> implements h_2.a<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final h_2.a<T> pool;

        FactoryPool(@NonNull h_2.a<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Acquires an object, creating one when the backing pool is empty.
        @Override
        public T b() {
            // The backing pool returns null when it holds nothing, and only then is a new instance
            // made by the factory. Callers therefore never get null from here unless the factory
            // returns null.
            T result = pool.b();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    String s = "Created new " + result.getClass();
                }
            }
            // A reused or new object is marked unrecycled, so its own throwIfRecycled checks pass
            // while the caller holds it. Non-Poolable types such as the pooled lists skip this
            // step.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        // Releases an object back into the backing pool after resetting it.
        @Override
        public boolean a(@NonNull T instance) {
            // The object is marked recycled before it is reset or offered to the backing pool. Any
            // later use through an old reference then fails in throwIfRecycled instead of touching
            // reset state.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            // Reset and the recycled flag apply even when the backing pool is full and returns
            // false. The caller must stop using the instance either way.
            resetter.reset(instance);
            return pool.a(instance);
        }
    }

    /**
     * An interface that can be used to create new instances of a given type T.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of the given object.
         */
        T create();
    }

    /**
     * An interface that can be used to reset internal state before an object is re-added
     * to the pool.
     *
     * @param <T> The type of object this resetter is capable of resetting.
     */
    public interface Resetter<T> {
        /**
         * Reset any internal state
         */
        void reset(@NonNull T object);
    }

    /**
     * An interface that allows the holder to return an {@link StateVerifier} which is
     * marked as recycled while the object is held by the pool.
     */
    public interface Poolable {
        /**
         * Returns the {@link StateVerifier} for this object.
         */
        @NonNull
        StateVerifier getVerifier();
    }
}
