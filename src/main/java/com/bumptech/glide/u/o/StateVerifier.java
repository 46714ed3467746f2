package com.bumptech.glide.u.o;

import androidx.annotation.NonNull;

/**
 * Tracks whether an object is in the recycled state.
 *
 * <p>Call {@link #setRecycled} to set the recycled state to {@code true} or
 * {@code false} as necessary and then call {@link #throwIfRecycled()} to
 * check that the object has not been released.
 */
public abstract class StateVerifier {
    /**
     * A compile-time switch: newInstance always returns the default verifier unless this is
     * changed to true.
     */
    private static final boolean DEBUG = false;

    /**
     * Returns a new {@link StateVerifier} implementation.
     */
    @NonNull
    public static StateVerifier newInstance() {
        if (DEBUG) {
            return new DebugStateVerifier();
        } else {
            return new DefaultStateVerifier();
        }
    }

    /**
     * The private constructor limits subclasses to the nested implementations.
     */
    private StateVerifier() {
    }

    /**
     * Sets the current recycled state of an object.
     *
     * @param isRecycled True to set the object to the recycled state, or false to set the object to
     *                   the unrecycled state.
     */
    abstract void setRecycled(boolean isRecycled);

    /**
     * Throws if the object is currently in the recycled state.
     */
    public abstract void throwIfRecycled();

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so a release recorded on one thread is seen by throwIfRecycled on another.
         */
        private volatile boolean isReleased;

        DefaultStateVerifier() {
            super();
        }

        @Override
        public void setRecycled(boolean isRecycled) {
            isReleased = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    private static class DebugStateVerifier extends StateVerifier {
        private volatile RuntimeException recycledAtStackTraceException;

        DebugStateVerifier() {
            super();
        }

        @Override
        void setRecycled(boolean isRecycled) {
            if (isRecycled) {
                // Created at release time to capture where the release happened. A later misuse
                // reports it as the cause of the IllegalStateException.
                recycledAtStackTraceException = new RuntimeException("Released");
            } else {
                recycledAtStackTraceException = null;
            }
        }

        @Override
        public void throwIfRecycled() {
            if (recycledAtStackTraceException != null) {
                throw new IllegalStateException("Already released", recycledAtStackTraceException);
            }
        }
    }
}
