package com.garviria.animatedstory.template3d.export;

/** Hands the captured throwable to VideoExportSession when run. */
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
        VideoExportSession.access$3100(cause);
    }

}
