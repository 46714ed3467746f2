/*
 * Wraps one Decoder picked at construction and passes each call straight to it, so callers choose
 * HardwareDecoder or SDecoder once and then use a single API. seekTo always passes false as the
 * second seek flag, while seekFrame lets the caller set it. release frees the wrapped decoder and
 * then asks the JVM for a collection.
 */
package com.prilaren.vavcomposition.decoder;

import android.view.Surface;

import com.prilaren.vavcomposition.decoder.callback.SeekCompletionListener;
import com.prilaren.vavcomposition.codec.Decoder;
import com.prilaren.vavcomposition.codec.hardware.HardwareDecoder;
import com.prilaren.vavcomposition.video.softdecoder.SDecoder;

public class VideoDecoder {
    public static final int TYPE_HARDWARE = 1;
    public static final int TYPE_SOFTWARE = 2;

    private Decoder decoder;


    /**
     * TYPE_HARDWARE selects HardwareDecoder; any other value, not only TYPE_SOFTWARE, selects
     * SDecoder.
     */
    public VideoDecoder(int type) {
        if (type == TYPE_HARDWARE) {
            decoder = new HardwareDecoder();
        } else {
            decoder = new SDecoder();
        }
    }

    public void setDataSource(String path) {
        decoder.setDataSource(path);
    }

    public boolean prepare() {
        return decoder.prepare();
    }

    public void start() {
        decoder.start();
    }


    public void setSurface(Surface surface) {
        decoder.setSurface(surface);
    }

    public void seekTo(long pUs) {
        decoder.seekTo(pUs, false);
    }

    public void seekFrame(long timeUs, boolean removeEdit) {
        decoder.seekTo(timeUs, removeEdit);
    }

    public long getPosition() {
        return decoder.getPosition();
    }

    public void setOnSeekCompletionListener(SeekCompletionListener listener) {
        decoder.setOnSeekCompletionListener(listener);
    }

    public void release() {
        decoder.release();
        // Only a request; the JVM may ignore it.
        System.gc();
    }

}
