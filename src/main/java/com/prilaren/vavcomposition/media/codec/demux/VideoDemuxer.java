/*
 * Reads a file's first video track on a background thread and feeds its samples into a blocking
 * queue of at most 10 entries, which a consumer drains with takeSample. Calls must come in order:
 * openVideoTrack creates the extractor and the queue, allocateBuffer creates the read buffer, and
 * only then does startReading launch the thread. The read thread copies each sample into a
 * SampleBuffer taken from FrameBufferPool. At end of stream it enqueues a marker with time -1,
 * size -1 and null data, then waits on lock. seekTo and setStopRequested wake it through that same
 * lock, and seekTo and close give queued samples back to the pool.
 */
package com.prilaren.vavcomposition.media.codec.demux;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.prilaren.vavcomposition.pool2.FrameBufferPool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 读取线程异步解封装, 生产者, 回收复用解码器输出的sampleBuffer
 */
public class VideoDemuxer {
    private final String tag = VideoDemuxer.class.getName();
    // 数据读取缓冲区
    private ByteBuffer buffer;
    private MediaExtractor extractor;
    private LinkedBlockingQueue<SampleBuffer> sampleQueue;
    private MediaFormat format;
    /**
     * When 10 samples are waiting, put blocks the read thread, and it blocks while still holding
     * lock.
     */
    private final static int QUEUE_CAPACITY = 10;
    private Thread readThread;
    private final Object lock = new Object();
    private boolean stopRequested = false;
    private boolean endOfStream = false;
    /**
     * seekTo sets this flag before it drains the queue. The read thread checks it under lock and
     * waits there until seekTo notifies.
     */
    private volatile boolean seeking = false;

    private long durationUs;
    private int width;
    private int height;

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Blocks until a sample arrives. It returns null only when the calling thread is interrupted.
     * An end-of-stream marker comes back as a SampleBuffer whose time is -1.
     */
    public SampleBuffer takeSample() {
        try {
            return sampleQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    // 打开文件并选择视频轨道, 读取时长等
    public boolean openVideoTrack(String filePath) {
        // Returns false if the data source cannot be set or if no track's MIME type starts with
        // "video". Otherwise the first such track is selected and its duration and size are
        // stored.
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (IOException e) {
            extractor.release();
            return false;
        }
        int trackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                trackIndex = i;
                break;
            }
        }
        if (trackIndex < 0) {
            return false;
        }
        extractor.selectTrack(trackIndex);
        format = extractor.getTrackFormat(trackIndex);
        durationUs = format.getLong(MediaFormat.KEY_DURATION);
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // The queue exists only after a successful open, so takeSample, seekTo, setStopRequested
        // and close need this call to have returned true.
        sampleQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
        return true;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    /**
     * join returns only after the read loop has seen stopRequested set to true. Samples still
     * queued at that point go back to the pool before the extractor is released.
     */
    public void close() {
        try {
            readThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for (SampleBuffer sampleBuffer : sampleQueue) {
            FrameBufferPool.getInstance().recycleAudioBuffer(sampleBuffer);
        }
        sampleQueue.clear();
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    // 遗弃queue中的过期sample
    public void seekTo(long timeUs) {
        seeking = true;

        // Taking one sample out before entering lock frees a queue slot. A reader blocked in put
        // while holding lock can then finish and let go of the lock; otherwise the synchronized
        // block below could not be entered.
        SampleBuffer at = sampleQueue.poll();
        synchronized (lock) {
            FrameBufferPool.getInstance().recycleAudioBuffer(at);
            for (SampleBuffer sampleBuffer : sampleQueue) {
                FrameBufferPool.getInstance().recycleAudioBuffer(sampleBuffer);
            }
            sampleQueue.clear();

            if (extractor != null) {
                // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before timeUs, so reading
                // restarts at a point the decoder can start from.
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            // Clearing endOfStream and notifying wakes a reader that waits either in the seeking
            // check or after enqueuing the end marker.
            endOfStream = false;
            seeking = false;
            lock.notify();
        }
    }

    /**
     * The buffer is created only once; later calls keep the first capacity. readSampleData writes
     * a whole sample into it, so the capacity must fit the largest sample.
     */
    public void allocateBuffer(int capacity) {
        if (buffer == null) {
            buffer = ByteBuffer.allocate(capacity);
        }
    }

    /**
     * Uses the same single poll as seekTo to unblock a put, then notifies so a reader waiting
     * after end of stream can wake and see the flag. The result is always true.
     */
    public boolean setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
        SampleBuffer at = sampleQueue.poll();
        FrameBufferPool.getInstance().recycleAudioBuffer(at);

        synchronized (lock) {
            lock.notify();
        }
        return true;
    }

    /**
     * Does nothing if allocateBuffer has not been called. Each pass of the loop reads one sample
     * while holding lock, so seekTo and close see the extractor between samples and never in the
     * middle of a read.
     */
    public void startReading() {
        if (buffer == null) {
            return;
        }

        readThread = new Thread(() -> {
            while (!stopRequested) {
                synchronized (lock) {
                    if (seeking) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    long t0 = System.currentTimeMillis();
                    ((Buffer) buffer).clear();
                    // The buffer is cleared first so the sample is written from offset 0. The
                    // return value is the byte count, and it is not positive once no samples
                    // remain.
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    long t1 = System.currentTimeMillis();
                    String s1 = "demuxerT:" + (t1 - t0);

                    if (sampleSize > 0) {
                        // Pooled buffers are requested at the read buffer's full capacity, so each
                        // one can hold any sample this buffer can.
                        SampleBuffer sampleBuffer = FrameBufferPool.getInstance().obtainAudioBuffer(buffer.capacity(),
                                extractor.getSampleTime(), sampleSize);
                        // Copies the bytes between the buffer's position and limit, which are the
                        // bytes readSampleData just wrote.
                        buffer.get(sampleBuffer.data, 0, buffer.remaining());
                        try {
                            sampleQueue.put(sampleBuffer);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The extractor advances only after the sample is queued, so the next pass
                        // reads the following sample.
                        extractor.advance();
                    } else {
                        // eos 放一个空sampleBuffer
                        SampleBuffer sampleBuffer = new SampleBuffer(-1, -1, null);
                        // Consumers recognise this marker by its time of -1, size of -1 and null
                        // data.
                        try {
                            sampleQueue.put(sampleBuffer);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        endOfStream = true;
                        try {
                            // The reader stays here, holding its place at the end of the stream,
                            // until seekTo or setStopRequested calls notify.
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        readThread.start();
    }
}
