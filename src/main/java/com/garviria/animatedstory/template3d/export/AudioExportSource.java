package com.garviria.animatedstory.template3d.export;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.export.AudioInput;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.nio.ByteBuffer;

/**
 * The PCM audio of a template export, handed to the exporter as its AudioInput: prepare opens
 * the source and gives its format, read fills one buffer at a time.
 */
public abstract class AudioExportSource implements AudioInput {

    public abstract AudioFormat prepare();

    public abstract void read(ExportConfig config, ByteBuffer buffer, int[] realBytesRead, long presentationTimeUs);

    @Override
    public AudioFormat getFormat() {
        return prepare();
    }

    @Override
    public void fillBuffer(ExportConfig exportConfig, ByteBuffer buffer, int[] wrap, long timeUs) {
        read(exportConfig, buffer, wrap, timeUs);
    }
}
