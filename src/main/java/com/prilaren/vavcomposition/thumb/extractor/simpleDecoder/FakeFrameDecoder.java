/*
 * Simulates a decoded video stream without reading any media. Frames lie on a 20 ms (20000 us)
 * grid from start 0 to duration, and every 1,000,000 us boundary is a key frame; each frame is a
 * blue bitmap labelled with its position in ms. Two bitmaps act as a double buffer: front holds
 * the frame at currentPos, back holds the pre-rendered frame at nextPos, and advanceFrame swaps
 * them. seekTo maps each SeekFlag onto a jump to a key frame followed by frame-by-frame advancing.
 * init must run before seeking or drawing, and release frees the buffers and resets positions.
 */
package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_EXACT_NEXT;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_EXACT_PREV;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_KEY_PREV;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC_NEXT;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC_PREV;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.prilaren.vavcomposition.thumb.Checks;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;

import java.util.concurrent.TimeUnit;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class FakeFrameDecoder implements FrameDecoder {
    private static final String TAG = "FakeSFFTD";
    private final String sourcePath;
    private final long duration;

    // Only the 16:9 ratio of these two values is used, to split init's pixel area into width and
    // height.
    private int viewWidth = 1920;
    private int viewHeight = 1080;
    // area > 0 is the initialized marker; release sets it back to 0.
    private int width, height, area;

    private Bitmap.Config pixelConfig;
    // Long.MIN_VALUE before init and after release. Otherwise nextPos is one grid step after
    // currentPos, or equal to it once at the end.
    private long currentPos, nextPos;
    // The back buffer always holds the frame at nextPos, so advancing needs only a swap plus one
    // new render.
    private Bitmap frontBitmap, backBitmap;
    private Canvas frontCanvas, backCanvas;
    private TextPaint textPaint;

    // The 500 ms pause in init happens only on this instance's first init.
    private boolean warmedUp;
    private final long frameIntervalUs = TimeUnit.MILLISECONDS.toMicros(20);
    // 1,000,000 us, so every 50th frame is a key frame.
    private final long keyIntervalUs = frameIntervalUs * 50;

    public FakeFrameDecoder(String sourcePath, long duration) {
        this.sourcePath = sourcePath;
        this.duration = duration;

        resetPositions();
    }

    private void drawDebugFrame(Canvas canvas, long roundedPosUs) {
        long st = System.currentTimeMillis();
        // A position that is a multiple of the key interval is labelled "Key_", for example
        // 2000000 gives "Key_2000" and 2020000 gives "Frame_2020". textPaint must already exist,
        // so init has to run first.
        String isKey = roundedPosUs % keyIntervalUs == 0 ? "Key_" : "Frame_";
        String frame = isKey + roundedPosUs / 1000;
        canvas.drawColor(Color.BLUE);
        canvas.drawText(frame, 0, 50, textPaint);
        try {
            // mock decode need cost of computing
            Thread.sleep(MathUtil.RandomUtil.randomIntInRange(5, 10));
        } catch (InterruptedException ignore) {
        }
        if (Checks.debugEnabled) {
            long cost = System.currentTimeMillis() - st;
            String msg = "renderFrame: cost: " + cost;
        }
    }

    private void resetPositions() {
        // With both positions at Long.MIN_VALUE, isAtEnd stays false unless duration is itself
        // Long.MIN_VALUE.
        nextPos = currentPos = Long.MIN_VALUE;
    }

    private void swapBuffers() {
        Bitmap temp = frontBitmap;
        frontBitmap = backBitmap;
        backBitmap = temp;

        // Canvases are swapped together with the bitmaps so each canvas keeps drawing into the
        // bitmap it wraps.
        Canvas canvas = frontCanvas;
        frontCanvas = backCanvas;
        backCanvas = canvas;
    }

    // Clamps into the range from start to totalDuration, then floors to the key grid, e.g.
    // 2,350,000 gives 2,000,000. A position at or past totalDuration returns totalDuration even if
    // it is not key-aligned.
    private long alignDownToKey(long us) {
        long startPos = getStartPos();
        long totalDuration = getTotalDuration();
        if (us < startPos) {
            return startPos;
        }
        if (us >= totalDuration) {
            return totalDuration;
        }
        us -= startPos;
        return startPos + us / keyIntervalUs * keyIntervalUs;
    }

    private long getEndPos() {
        return duration;
    }

    // Returns the first grid position strictly after pos, capped at endPos. For example, 40000 and
    // 45000 both give 60000. A position below start returns start itself.
    private long nextFramePos(long pos) {
        long startPos = getStartPos();
        long endPos = getEndPos();
        if (pos < startPos) {
            return startPos;
        }
        if (pos >= endPos) {
            return endPos;
        }
        pos -= startPos;
        return Math.min(startPos + pos / frameIntervalUs * frameIntervalUs + frameIntervalUs, endPos);
    }

    // Returns the next key boundary strictly after pos: 2,000,000 and 2,350,000 both give
    // 3,000,000.
    private long nextKeyFramePos(long pos) {
        long startPos = getStartPos();
        long totalDuration = getTotalDuration();
        if (pos < startPos) {
            return startPos;
        }
        if (pos >= totalDuration) {
            return totalDuration;
        }
        pos -= startPos;
        return Math.min(startPos + pos / keyIntervalUs * keyIntervalUs + keyIntervalUs, totalDuration);
    }

    // The current frame covers [currentPos, nextPos). At the end nextPos equals currentPos, so
    // that range would be empty; it is left open-ended instead.
    private boolean isInCurrentFrame(long posUs) {
        if (isAtEnd()) {
            return posUs >= currentPos;
        } else {
            return posUs >= currentPos && posUs < nextPos;
        }
    }

    private boolean isSameKeyGroup(long posA, long posB) {
        long total = getTotalDuration();

        if (posA >= total && posB >= total) {
            return true;
        } else {
            // Compares key indices by integer division, e.g. 1,980,000 falls in group 1 and
            // 2,000,000 in group 2. Positions both at or past total count as one group.
            return posA / keyIntervalUs == posB / keyIntervalUs;
        }
    }

    /**
     * draw current frame into bitmap
     */
    private void drawCurrentInto(Bitmap bitmap) {
        // The front buffer is drawn unscaled at 0,0, so any part of a larger target stays black.
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(frontBitmap, 0, 0, null);
    }

    @Override
    public boolean advanceFrame() {
        // At the end nothing changes. Otherwise the back frame is promoted and a new back frame is
        // rendered one step later. With duration 100,000, current 80,000 and next 100,000: the
        // call moves to current 100,000, next stays 100,000, and it returns true.
        if (isAtEnd()) {
            return true;
        }
        currentPos = nextPos;
        swapBuffers();
        nextPos = nextFramePos(nextPos);
        drawDebugFrame(backCanvas, nextPos);

        return isAtEnd();
    }

    @Override
    public boolean supportsConfig(Bitmap.Config config) {
        return config == Bitmap.Config.RGB_565;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void fillBitmap(Bitmap bitmap) {
        drawCurrentInto(bitmap);
    }

    @Override
    public long getKeyInterval() {
        return keyIntervalUs;
    }

    @Override
    public long getFramePos(long posUs) {
        // Returns the next grid position after posUs, for example 40000 gives 60000.
        return nextFramePos(posUs);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isInitialized() {
        return area > 0;
    }

    @Override
    public long getCurrentPos() {
        return currentPos;
    }

    @Override
    public long getTotalDuration() {
        return duration;
    }

    @Override
    public Bitmap.Config getPixelConfig() {
        return pixelConfig;
    }

    @Override
    public long getKeyFramePos(long timeUs) {
        return alignDownToKey(timeUs);
    }

    @Override
    public long getBufferedDuration() {
        // Normally one frame interval (20000). It is 0 at the end and before init.
        return nextPos - currentPos;
    }

    @Override
    public boolean init(int area, Bitmap.Config pixelConfig) {
        this.area = area;
        this.pixelConfig = pixelConfig;
        float ratio = viewWidth * 1.0f / viewHeight;
        int[] wh = {-1, -1};
        MathUtil.fillIntArrayFromArea(wh, area, ratio);
        width = wh[0];
        height = wh[1];

        frontBitmap = Bitmap.createBitmap(width, height, this.pixelConfig);
        backBitmap = Bitmap.createBitmap(width, height, this.pixelConfig);

        frontCanvas = new Canvas(frontBitmap);
        backCanvas = new Canvas(backBitmap);

        textPaint = new TextPaint();
        textPaint.setTextSize(30);
        textPaint.setColor(Color.YELLOW);

        if (!warmedUp) {
            // mock warm up
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            }
            warmedUp = true;
        }

        currentPos = getStartPos();
        drawDebugFrame(frontCanvas, currentPos);
        nextPos = nextFramePos(currentPos);
        drawDebugFrame(backCanvas, nextPos);

        return true;
    }

    @Override
    public long seekTo(long us, @SeekFlag int seekFlag) {
        if (Checks.debugEnabled) {
            String msg = "seekTo() called with: us = [" + (us) + "], seekFlag = [" + seekFlag + "]";
        }
        long debugStartSeek = System.currentTimeMillis();

        // Clamping comes first. A target below start becomes start with SEEK_KEY_PREV. Sync flags
        // clamp to totalDuration with SEEK_SYNC_PREV, and the other flags clamp to end with
        // SEEK_KEY_PREV.
        long start = getStartPos();
        if (us < start) {
            us = start;
            seekFlag = SEEK_KEY_PREV;
        } else if (DecoderUtils.isSyncSeekFlag(seekFlag)) {
            long totalDuration = getTotalDuration();
            if (us > totalDuration) {
                us = totalDuration;
                seekFlag = SEEK_SYNC_PREV;
            }
        } else {
            long end = getEndPos();
            if (us > end) {
                us = end;
                seekFlag = SEEK_KEY_PREV;
            }
        }

        switch (seekFlag) {
            case SEEK_SYNC:
            case SEEK_SYNC_PREV:
            case SEEK_SYNC_NEXT: {
                // With us=2,350,000, SEEK_SYNC_PREV gives 2,000,000, and both SEEK_SYNC_NEXT and
                // SEEK_SYNC give 3,000,000. SEEK_SYNC keeps us only when it is already
                // key-aligned.
                long keyUsBefore = alignDownToKey(us);
                long keyUsAfter = nextKeyFramePos(us);
                long keyTimeUs = keyUsBefore;
                switch (seekFlag) {
                    case SEEK_SYNC:
                        keyTimeUs = us == keyUsBefore ? keyUsBefore : keyUsAfter;
                        break;
                    case SEEK_SYNC_PREV:
                        keyTimeUs = keyUsBefore;
                        break;
                    case SEEK_SYNC_NEXT:
                        keyTimeUs = keyUsAfter;
                        break;
                }
                // Reuses buffers already drawn. If the key is the current frame nothing happens;
                // if it is the next frame, one swap replaces two renders.
                if (currentPos == keyTimeUs) {
                    // target frame is current frame
                    break;
                }
                if (nextPos == keyTimeUs) {
                    advanceFrame();
                    break;
                }
                // render target frame
                currentPos = keyTimeUs;
                drawDebugFrame(frontCanvas, currentPos);
                nextPos = nextFramePos(currentPos);
                drawDebugFrame(backCanvas, nextPos);
            }
            break;
            // Ends on the frame containing us, the last grid position not after it. If current is
            // 3,000,000 and us is 2,350,000, the seek resyncs to 2,000,000 and advances until
            // current is 2,340,000 and next is 2,360,000.
            case SEEK_KEY_PREV: {
                if (isInCurrentFrame(us)) {
                    // target frame is current frame
                    break;
                }
                if (us < currentPos) {
                    // The SEEK_SYNC_PREV case never recurses, so this nested call returns after at
                    // most one re-render.
                    seekTo(us, SEEK_SYNC_PREV);
                    while (nextPos <= us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                } else {
                    long targetUs = us;
                    Checks.check(() -> targetUs <= getEndPos());
                    if (isAtEnd()) {
                        // already at the end frame
                        break;
                    }
                    // When the target lies in a later key group, jumping to its key first avoids
                    // advancing through every frame in between.
                    if (!isSameKeyGroup(nextPos, us)) {
                        seekTo(us, SEEK_SYNC_PREV);
                    }
                    while (nextPos <= us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                }
            }
            break;
            case SEEK_EXACT_NEXT: {
                // Ends on the first frame strictly after us because the loops run while currentPos
                // <= us. For example, us=2,340,000 lands on 2,360,000. If us is inside the current
                // frame, one advance is enough.
                if (us >= currentPos && us < nextPos) {
                    // target frame is next frame
                    advanceFrame();
                    break;
                }
                // fast forward to <pos>
                if (us >= nextPos) {
                    if (!isSameKeyGroup(nextPos, us)) {
                        seekTo(us, SEEK_SYNC_PREV);
                    }
                    while (currentPos <= us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                } else {
                    seekTo(us, SEEK_SYNC_PREV);
                    while (currentPos <= us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                }
            }
            break;
            // Ends on the first frame at or after us because the loops run while currentPos < us.
            // So 2,350,000 lands on 2,360,000, and 2,340,000 stays at 2,340,000.
            case SEEK_EXACT_PREV: {
                if (currentPos == us) {
                    // target frame is current frame
                    break;
                }
                // fast forward to <pos>
                if (us >= nextPos) {
                    if (!isSameKeyGroup(nextPos, us)) {
                        seekTo(us, SEEK_SYNC_PREV);
                    }
                    while (currentPos < us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                } else {
                    seekTo(us, SEEK_SYNC_PREV);
                    while (currentPos < us) {
                        if (advanceFrame()) {
                            // seek to end of video
                            break;
                        }
                    }
                }
            }
            break;
            default:
                throw new IllegalArgumentException("unknown seek flag " + seekFlag);
        }
        if (Checks.debugEnabled) {
            long cost = System.currentTimeMillis() - debugStartSeek;
            String msg = "seekTo: cost: " + cost;
        }
        // The returned value is the position whose frame is now in the front buffer.
        return currentPos;
    }

    @Override
    public boolean isAtEnd() {
        // nextFramePos caps at endPos, so advancing always lands exactly on duration, and equality
        // is enough.
        return currentPos == getEndPos();
    }

    @Override
    public void release() {
        // Null checks let release run more than once. isInitialized turns false here.
        area = 0;
        if (frontBitmap != null) {
            BitmapRecycler.recycle(frontBitmap);
            frontBitmap = null;
        }
        if (backBitmap != null) {
            BitmapRecycler.recycle(backBitmap);
            backBitmap = null;
        }
        frontCanvas = null;
        backCanvas = null;
        textPaint = null;

        resetPositions();
    }

    @Override
    public long getStartPos() {
        // All grid and key arithmetic is measured from this zero start.
        return 0L;
    }

    @Override
    public float getProgress(long pos) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public Bitmap decodeCurFrame() {
        // Each call returns a new bitmap copied from the front buffer, so later advances do not
        // change it.
        return DecoderUtils.decodeFrame(this);
    }
}
