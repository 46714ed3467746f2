package com.garviria.animatedstory.template3d.export;

/** Rethrows the captured throwable on the thread that runs it. */
public final class RethrowRunnable implements Runnable {

    public final Throwable cause;

    /**
     * Keeps the throwable so it can be passed on later from whatever thread runs this.
     */
    public RethrowRunnable(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final void run() {
        com.prilaren.vavcomposition.export.ErrorUtils.rethrow(cause);
    }

}
