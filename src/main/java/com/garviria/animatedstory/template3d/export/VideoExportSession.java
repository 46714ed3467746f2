package com.garviria.animatedstory.template3d.export;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.FrameRenderer;
import com.prilaren.vavcomposition.export.GlVideoExporter;

/**
 * One export of a template to a video file: the frames come from the video source and the PCM
 * from the audio source, and the engine's GlVideoExporter encodes and muxes them.
 */
public class VideoExportSession {
    private GlVideoExporter exporter;
    private volatile boolean cancelled;

    public void setSources(@NonNull FrameRenderer videoSource, AudioExportSource audioSource) {
        exporter = new GlVideoExporter(videoSource, audioSource);
    }

    public void start(@NonNull ExportConfig config, @NonNull ExportListener listener) {
        cancelled = false;
        exporter.start(config, listener);
    }

    public void cancel() {
        cancelled = true;
        if (exporter != null && !exporter.isDestroyed()) {
            exporter.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Frees the exporter once it has ended (called from onEnd). */
    public void release() {
        if (exporter != null && !exporter.isDestroyed()) {
            exporter.destroy();
        }
        exporter = null;
    }
}
