package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.audio.AudioFormat;

import java.nio.ByteBuffer;

/**
 * PCM audio for an export.
 */
public interface AudioInput {
    /**
     * Opens the source; the format of the PCM that fillBuffer writes, or null when there is no
     * audio.
     */
    AudioFormat getFormat();

    /**
     * Writes the PCM that starts at timeUs into buffer and stores the number of bytes written in
     * wrap[0].
     */
    void fillBuffer(ExportConfig exportConfig, ByteBuffer buffer, int[] wrap, long timeUs);

    /**
     * Frees the source that getFormat opened, once no more PCM is read.
     */
    void release();
}
