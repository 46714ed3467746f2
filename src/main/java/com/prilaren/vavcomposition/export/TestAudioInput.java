/*
 * AudioInput for testing that reports the decoder's fixed output format and fills each whole
 * buffer with raw bytes. The bytes follow a sine pattern while the requested time is under one
 * second, and are zero after that. It leaves the byte-count array untouched, so the exporter
 * queues the buffer with its count still at 0 and advances the audio time by the buffer's full
 * capacity.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.audio.AudioDecoder;
import com.prilaren.vavcomposition.audio.AudioFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

class TestAudioInput implements AudioInput {
    final TestExportActivity activity;

    TestAudioInput(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public AudioFormat getFormat() {
        return AudioDecoder.OUTPUT_FORMAT;
    }

    @Override
    public void fillBuffer(ExportConfig exportConfig, ByteBuffer buffer, int[] wrap, long timeUs) {
        // The whole capacity is written, starting at the buffer's current position, which the
        // exporter resets to 0 beforehand.
        int size = buffer.capacity();
        byte[] data = new byte[size];
        if (timeUs < TimeUnit.SECONDS.toMicros(1)) {
            // 前1秒正弦波
            for (int i = 0; i < size; i++) {
                // The sine of the byte index is scaled by 256 and narrowed to a byte for each
                // position.
                data[i] = (byte) (256 * Math.sin(i));
            }
            ExportLog.log("audioInput: inputBuffer->" + buffer);
            buffer.put(data, 0, size);
        } else {
            // 后续空
            Arrays.fill(data, (byte) 0);
            buffer.put(data, 0, size);
        }
    }

    @Override
    public void release() {

    }
}
