package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;

/**
 * Thumbnails of a still picture: one frame, at time 0, stands for every time. The picture is
 * made once in init at about the thumb area; each extracted frame is a copy of it.
 */
abstract class StaticFrameThumb extends KeyFrameExtractor {

    private Bitmap still;

    /**
     * The picture at about thumbArea pixels, or null when it cannot be made.
     */
    protected abstract Bitmap createFrame(int thumbArea);

    /**
     * Width and height of about area pixels with the aspect ratio width / height.
     */
    static int[] sizeForArea(int area, double aspect) {
        // For example, area 10,000 with aspect 1.0 gives 100 × 100, and with aspect 16/9 gives 133
        // × 75. Both sides are at least 1.
        int w = Math.max(1, (int) Math.round(Math.sqrt(area * aspect)));
        int h = Math.max(1, (int) Math.round(area / (double) w));
        return new int[]{w, h};
    }

    @Override
    public boolean init(int thumbArea) {
        if (still != null) {
            // init may run once between releases, so call release before initializing again.
            throw new IllegalStateException("has initialized");
        }
        if (thumbArea <= 0) {
            return false;
        }
        still = createFrame(thumbArea);
        return still != null;
    }

    @Override
    public boolean isInitialized() {
        return still != null;
    }

    @Override
    public long getKeyIntervalUs() {
        // A single key frame covers the whole source.
        return Long.MAX_VALUE;
    }

    @Override
    public void release() {
        BitmapRecycler.recycle(still);
        still = null;
    }

    @Override
    protected boolean isFrameCached(long key) {
        // Every time maps to the one picture, so every frame counts as cached once init has
        // succeeded.
        return still != null;
    }

    @Override
    protected boolean isKeyFrame(long time) {
        // keyCeil and nextKey return Long.MAX_VALUE as their end marker, so that value counts as a
        // key as well.
        return time == 0 || time == Long.MAX_VALUE;
    }

    @Override
    protected Bitmap decodeFrame(long timeUs) {
        // Each caller gets its own immutable copy. still stays owned here and is recycled only by
        // release.
        return still == null ? null : still.copy(still.getConfig(), false);
    }

    @Override
    protected long keyFloor(long s) {
        return 0;
    }

    @Override
    protected long keyCeil(long s) {
        // Only times at or before 0 have a key at or after them. Later times get the end marker.
        return s <= 0 ? 0 : Long.MAX_VALUE;
    }

    @Override
    protected long nextKey(long t) {
        return Long.MAX_VALUE;
    }

    @Override
    protected long nextFrame(long t) {
        return Long.MAX_VALUE;
    }

    @Override
    protected long startTime() {
        return 0;
    }

    @Override
    protected float getFrameProgress(long time) {
        return 0;
    }
}
