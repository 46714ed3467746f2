package com.prilaren.vavcomposition.export;

import androidx.annotation.NonNull;

/**
 * Runs exports of one frame renderer and audio input through a GlVideoExporter, and rethrows
 * errors handed back from the exporter's threads.
 */
public class ErrorUtils {

    private GlVideoExporter exporter;

    public void init(@NonNull FrameRenderer renderer, AudioInput audioInput) {
        setInputs(renderer, audioInput);
    }

    /**
     * Replaces the inputs; an exporter made for earlier inputs is destroyed first.
     */
    protected void setInputs(@NonNull FrameRenderer renderer, AudioInput audioInput) {
        if (exporter != null) {
            exporter.destroy();
        }
        // Each pair of inputs gets its own exporter, and export always runs the latest one.
        exporter = new GlVideoExporter(renderer, audioInput);
    }

    public void export(@NonNull ExportConfig config, @NonNull ExportListener listener) {
        if (exporter == null) {
            // Before init there is no exporter to run.
            throw new IllegalStateException("no inputs set.");
        }
        exporter.start(config, listener);
    }

    public void cancel() {
        if (exporter != null) {
            exporter.cancel();
        }
    }

    public void destroy() {
        if (exporter != null) {
            exporter.destroy();
            // Cleared, so export fails until init is called again.
            exporter = null;
        }
    }

    /**
     * Throws cause as it is, checked or not.
     */
    public static void rethrow(Throwable cause) {
        // T is bound to RuntimeException, so a checked cause passes without a throws clause and is
        // never wrapped.
        ErrorUtils.<RuntimeException>throwUnchecked(cause);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable cause) throws T {
        // The cast is erased at run time, so it never fails and the original throwable propagates.
        throw (T) cause;
    }
}
