/*
 * Runs the output side of a MediaCodec encoder on a background thread. The worker waits for
 * signalInput, drains encoded buffers to an EncodeCallback on each notifyData, and after the end
 * is requested drains, signals end of input, drains with a longer timeout and reports onFinished.
 * stateLock guards the start handshake and the ready/stop flags, and dataLock carries the per-data
 * wakeups. codec is never created here, so a subclass must assign it before signalling input. When
 * stop ends the loop, the codec is released.
 */
package com.garviria.animatedstory.common;

import com.prilaren.libtemplate.model.MediaType;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.garviria.animatedstory.util.ThreadUtils2;

import java.nio.ByteBuffer;

public class TrackEncoder {
    /**
     * Microseconds (10 ms) per dequeue; the final drain waits ten times as long.
     */
    protected static int TIMEOUT_US = 10000;


    protected volatile boolean stopRequested;
    protected volatile boolean running;
    protected volatile boolean endRequested;
    protected volatile boolean inputReady;

    protected final Object stateLock = new Object();
    protected final Object dataLock = new Object();

    // -1 until onOutputFormatChanged assigns a track index.
    public int trackIndex = -1;

    protected MediaCodec codec;
    public MediaType trackType;
    public String logPrefix;
    /**
     * Stays -1 until a sample is encoded. Audio end of stream is stamped 1000 µs after it, e.g.
     * 2000000 → 2001000, or 999 if nothing was encoded.
     */
    private long lastPresentationTime = -1;

    private MediaCodec.BufferInfo bufferInfo;
    private EncodeCallback callback;
    private int errorCount = 0;

    public TrackEncoder(EncodeCallback listener, MediaType type) {
        callback = listener;
        trackType = type;
        logPrefix = trackType == MediaType.VIDEO ? "V: " : "A: ";

        bufferInfo = new MediaCodec.BufferInfo();

        // The constructor then waits up to 100 ms for the worker to set running, and returns after
        // that time even if the worker has not started.
        ThreadUtils2.runInBackground(workerLoop);
        
        synchronized (stateLock) {
            try {
                stateLock.wait(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private Runnable workerLoop = new Runnable() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void run() {
            synchronized (stateLock) {
                stopRequested = false;
                endRequested = false;
                running = true;
                stateLock.notifyAll();
            }

            while (!stopRequested) {
                synchronized (stateLock) {
                    try {
                        // Parks until signalInput or stop.
                        while (!inputReady && !stopRequested) {
                            stateLock.wait();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (stopRequested) {
                    break;
                }

                try {
                    // drains after every data notification until the end is requested
                    while (!endRequested) {
                        // The wait has no condition of its own, so a notifyData sent while the
                        // worker is draining does not cause an extra pass. After requestEnd, the
                        // loop exits only on the next notifyData or stop.
                        synchronized (dataLock) {
                            try {
                                dataLock.wait();
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        drainEncoder(TIMEOUT_US);
                    }

                    // Draining first can free input buffers. The longer drain after the
                    // end-of-stream signal collects the remaining output and the end-of-stream
                    // buffer.
                    drainEncoder(TIMEOUT_US);
                    signalEos();
                    drainEncoder(TIMEOUT_US * 10);

                } catch (IllegalStateException e) {
                    // A codec failure ends this round, but the flags are still reset and
                    // onFinished still runs.
                    errorCount++;
                }

                // Resetting lets the same encoder wait for another signalInput round unless stop
                // was requested.
                inputReady = false;
                endRequested = false;

                if (callback != null)
                    callback.onFinished(TrackEncoder.this);
            }

            // Clearing running first makes hasPendingOutput false before the codec goes away.
            running = false;
            releaseCodec();
        }
    };

    /**
     * Loops while running and input is ready, stopping at the first TRY_AGAIN_LATER or after an
     * end-of-stream buffer. With no callback it returns at once.
     */
    private void drainEncoder(int timeout) throws IllegalStateException {
        if (callback == null) {
            LogHelper.log("encode callback is null");
            return;
        }

        ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();

        while (hasPendingOutput()) {
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, timeout);

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                LogHelper.log(logPrefix + "Enc: INFO_TRY_AGAIN_LATER");
                break;
            }
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = codec.getOutputBuffers();
                LogHelper.log(logPrefix + "Enc: INFO_OUTPUT_BUFFERS_CHANGED");
            }
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();

                // The value the callback returns becomes trackIndex.
                trackIndex = callback.onOutputFormatChanged(this, newFormat);
            }
            else if (encoderStatus < 0) {
                LogHelper.log("drain:unexpected result from encoder#dequeueOutputBuffer: " + encoderStatus);
            }
            else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    LogHelper.log("drain:BUFFER_FLAG_CODEC_CONFIG");

                    // Codec config data is not passed on as a sample.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    // Negative timestamps are clamped to 0 before being passed on.
                    if (bufferInfo.presentationTimeUs < 0) {
                        bufferInfo.presentationTimeUs = 0;
                    }

                    lastPresentationTime = bufferInfo.presentationTimeUs;
                    LogHelper.log(logPrefix + "Enc: output: " + lastPresentationTime);

                    callback.onBufferEncoded(this, encodedData, bufferInfo);
                }

                // The buffer is returned to the codec right after the callback, so the callback
                // must finish with encodedData before it returns.
                codec.releaseOutputBuffer(encoderStatus, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    LogHelper.log(logPrefix + "Enc: output: EOS");
                    break;
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void signalEos() {
        if (trackType == MediaType.VIDEO) {
            codec.signalEndOfInputStream();
        }
        else {
            int inputBufferId = codec.dequeueInputBuffer(TIMEOUT_US);
            while (inputBufferId < 0 && !stopRequested) {
                drainEncoder(TIMEOUT_US);
                inputBufferId = codec.dequeueInputBuffer(TIMEOUT_US);
            }
            if (inputBufferId >= 0) {
                codec.queueInputBuffer(inputBufferId, 0, 0, 1000 + lastPresentationTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        LogHelper.log(logPrefix + "Enc: input: EOS");
    }


    protected boolean isActive() {
        return !stopRequested && !endRequested;
    }

    /**
     * Sets both flags and notifies both monitors, so the worker wakes from either wait and leaves
     * its loop.
     */
    public void stop() {
        synchronized (stateLock) {
            stopRequested = true;
            synchronized (dataLock) {
                endRequested = true;
                dataLock.notifyAll();
            }
            stateLock.notifyAll();
        }
    }

    public long getLastPresentationTime() {
        return lastPresentationTime;
    }

    public long getCurrentTimeUs() {
        // Monotonic clock in microseconds; it does not relate to encoded presentation times.
        return System.nanoTime() / 1000;
    }

    protected boolean hasPendingOutput() {
        return running && inputReady;
    }

    public void notifyData() {
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
    }

    protected void releaseCodec() {
        if (codec != null) {
            try {
                codec.release();
                codec = null;
            } catch (Exception e) {
                LogHelper.log("failed releasing MediaCodec");
            }
        }

        // Drain calls after this point are not supported, since bufferInfo is gone.
        bufferInfo = null;
    }

    public void signalInput() {
        synchronized (stateLock) {
            inputReady = true;
            stateLock.notifyAll();
        }
    }

    /**
     * Wakes only waiters on stateLock; the drain loop sees the flag after its next dataLock
     * wakeup.
     */
    public void requestEnd() {
        synchronized (stateLock) {
            endRequested = true;
            stateLock.notifyAll();
        }
    }

    /**
     * The methods are called on the worker thread. onFinished runs once per input round, including
     * after an encoder failure.
     */
    public interface EncodeCallback {
        int onOutputFormatChanged(TrackEncoder encoder, MediaFormat format);
        void onBufferEncoded(TrackEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
        void onFinished(TrackEncoder encoder);
    }
}
