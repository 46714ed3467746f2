/*
 * AudioInput that decodes the audio of one clip into PCM. getFormat opens an AudioDecoder on the
 * clip and seeks it to the start, so it must be called before fillBuffer. fillBuffer copies the
 * decoded chunk for the requested time into the encoder's buffer and reports its byte count.
 * release frees the decoder.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.audio.AudioDecoder;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.nio.ByteBuffer;

public class VideoAudioPCMInput implements AudioInput{
    private static final String TAG = "VideoAudioPCMInput";
    private final ClipInfo source;
    private AudioDecoder decoder;

    public VideoAudioPCMInput(ClipInfo source) {
        this.source = source;
    }

    @Override
    public AudioFormat getFormat() {
        try {
            decoder = new AudioDecoder();
            // A negative result means the clip could not be opened; getFormat then returns null
            // and leaves the decoder unopened.
            int ret = decoder.open(0, source.path, 0,0, source.duration, 1, 1, null, null, true);
            if (ret >= 0) {
                decoder.seekTo(0);
                return AudioDecoder.OUTPUT_FORMAT;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Exceptions from opening or seeking are rethrown unchecked, which the exporter
            // reports as an audio input init failure.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void fillBuffer(ExportConfig exportConfig, ByteBuffer buffer, int[] wrap, long timeUs) {
        // The decoded chunk for this time is copied as a whole, so it must fit the buffer's
        // remaining space or ByteBuffer.put throws BufferOverflowException.
        byte[] decodeAudio = decoder.decodeAt(timeUs);
        if(decodeAudio == null){
            // A null result reports zero bytes, and the exporter then advances its sample count by
            // the buffer's full capacity.
            wrap[0] = 0;
        }else {
            wrap[0] = decodeAudio.length;
            buffer.put(decodeAudio);
        }
    }

    @Override
    public void release() {
        // Nulling the decoder makes repeated release calls do nothing.
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
