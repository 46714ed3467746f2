/*
 * Extracts frames using a time index that subclasses define through startTime, keyFloor, keyCeil,
 * nextKey, nextFrame and isKeyFrame. decodeFrame produces bitmaps, and isFrameCached marks key
 * times whose frame is already available. extractAccurateFrames steps through requested times by
 * gap and gives each one the bitmap of the current key time, moving to later keys as the times
 * pass it. It decodes one bitmap per key and shares it across the times that key covers.
 * extractKeyFrames collects consecutive frames starting near s until it reaches e or the next key
 * frame; extractFramesAt ignores its gap and delegates to it. Both report batches of the caller's
 * empty list to an optional listener.
 */
package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.Checks;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;

import java.util.List;

abstract class KeyFrameExtractor implements FrameExtractor {
    protected final String tag = getClass().getSimpleName();

    @Override
    public void extractAccurateFrames(List<ExtractedAccurateFrame> ret, long s, long e, long gap, int notifyThreshold, AccurateFrameListener extractCb) {
        if (Checks.debugEnabled) {
            String msg = "extract() called with: ret = [" + ret
                    + "], s = [" + s
                    + "], e = [" + e
                    + "], gap = [" + gap
                    + "], notifyThreshold = [" + notifyThreshold
                    + "], extractCb = [" + extractCb + "]";
        }

        if (ret == null || !ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (s >= e || gap <= 0 || notifyThreshold <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e + " g->" + gap + " no->" + notifyThreshold);
        }

        long curT = s;
        // The first key is s itself or a later key, never before startTime. Example with keys at
        // 0, 1000 and 2000: s=1500 has floor 1000, so it becomes 2000.
        long keyStart = floorKeyTime(s);

        // Kept one key ahead so the advance loop below can step forward pair-wise.
        long nextKeyStart = nextKey(keyStart);

        outer:
        while ((extractCb == null || !extractCb.isCancelled()) && curT < e) {

            // Decoded on every outer pass; it is recycled below if no entry ends up holding it.
            Bitmap sharedBitmap = decodeFrame(keyStart);

            boolean frameIsDecoded = isFrameCached(keyStart);

            // A cached key serves every remaining time up to e. Those entries go out in one batch
            // and extraction ends.
            if (frameIsDecoded) {
                // lastNo is the start of the current partly filled batch, so this final report
                // also covers earlier unreported entries. Example: threshold 4 and size 6 gives 4,
                // so it can exceed the threshold.
                int lastNo = ret.size() - ret.size() % notifyThreshold;
                boolean needUseSharedFrame = false;

                for (long t = curT; t < e; t += gap) {
                    Bitmap curBitmap;
                    if (extractCb != null
                            && extractCb.acceptAccurateFrame(t, true, keyStart)) {
                        curBitmap = null;
                        ret.add(new ExtractedAccurateFrame(curBitmap, keyStart, t, 0));
                    } else {
                        curBitmap = sharedBitmap;
                        ret.add(new ExtractedAccurateFrame(curBitmap, keyStart, t, getFrameProgress(keyStart)));
                        needUseSharedFrame = true;
                    }
                }

                if (extractCb != null) {
                    int from = lastNo;
                    int count = ret.size() - lastNo;
                    extractCb.onAccurateFrames(ret, from, count);
                }

                // Every accepted entry holds this same bitmap object, so it is recycled only when
                // none was accepted.
                if (!needUseSharedFrame) {
                    BitmapRecycler.recycle(sharedBitmap);
                }

                break;
            }

            boolean needUseSharedFrame = false;

            // 一直取上去，直到追平上了“当前达成的时间”，如果追不平curT说明key太远，就需要全新的。
            for (; ; ) {
                // When a time passes the key, the unused bitmap is released, and keys that are not
                // cached and lie before curT are skipped. A cached key may therefore remain before
                // curT and then serves all remaining times.
                if ((extractCb != null && extractCb.isCancelled()) || curT >= e || curT > keyStart) {
                    if (!needUseSharedFrame) {
                        BitmapRecycler.recycle(sharedBitmap);
                    }

                    while (keyStart < curT && !isFrameCached(keyStart)) {
                        keyStart = nextKeyStart;
                        nextKeyStart = nextKey(nextKeyStart);
                    }
                    continue outer;
                }

                Bitmap curBitmap;
                if (extractCb != null
                        && extractCb.acceptAccurateFrame(curT, true, keyStart)) {
                    curBitmap = null;
                    ret.add(new ExtractedAccurateFrame(curBitmap, keyStart, curT, 0));
                } else {
                    curBitmap = sharedBitmap;
                    ret.add(new ExtractedAccurateFrame(curBitmap, keyStart, curT, getFrameProgress(keyStart)));
                    needUseSharedFrame = true;
                }
                curT += gap;

                if (extractCb != null) {
                    boolean accurateFull = ret.size() % notifyThreshold == 0;

                    // A full batch covers the last notifyThreshold entries. Otherwise the final
                    // call reports only the tail. Example: threshold 4 and size 6 at the end gives
                    // from 4 count 2.
                    if (accurateFull) {
                        int from = ret.size() - notifyThreshold;
                        int count = notifyThreshold;
                        extractCb.onAccurateFrames(ret, from, count);
                    } else if (curT >= e) {
                        int tailNum = ret.size() % notifyThreshold;
                        int from = ret.size() - tailNum;
                        int count = tailNum;
                        extractCb.onAccurateFrames(ret, from, count);
                    }

                }
            }
        }
    }

    @Override
    public void extractKeyFrames(
            List<ExtractedKeyFrame> ret,
            long s, long e,
            int notifyThreshold,
            KeyFrameListener extractCb) {
        if (Checks.debugEnabled) {
            String msg = "extractKey() called with: ret = [" + ret
                    + "], s = [" + s
                    + "], e = [" + e
                    + "], notifyThreshold = [" + notifyThreshold
                    + "], extractCb = [" + extractCb + "]";
        }

        // An empty range returns before any argument check, so ret is not validated in that case.
        if (s == e) {
            return;
        }
        if (ret == null || !ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (s > e || notifyThreshold <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e + " no->" + notifyThreshold);
        }

        // Unlike floorKeyTime, this moves forward by frames rather than keys, and it applies no
        // startTime clamp.
        long keyStart = ceilKeyTime(s);

        long nextKeyStart = nextFrame(keyStart);
        boolean isKeyframe;

        while ((extractCb == null || !extractCb.isCancelled())) {

            // Entries are added only while keyStart is before e. After that, the pass only reports
            // and then leaves the loop.
            if (keyStart < e) {
                if (extractCb != null
                        && extractCb.acceptKeyFrame(true, keyStart)) {
                    ret.add(new ExtractedKeyFrame(null, keyStart, 0));
                } else {
                    Bitmap curBitmap = decodeFrame(keyStart);
                    ret.add(new ExtractedKeyFrame(curBitmap, keyStart, getFrameProgress(keyStart)));
                }

                keyStart = nextKeyStart;
                nextKeyStart = nextFrame(nextKeyStart);
            }

            if (extractCb != null) {

                // The batch is final when the walk has reached e or the next time is a key frame,
                // which is where collection stops.
                isKeyframe = keyStart >= e || isKeyFrame(keyStart);

                if (!isKeyframe) {
                    if (ret.size() % notifyThreshold == 0) {
                        int from = ret.size() - notifyThreshold;
                        int count = notifyThreshold;
                        extractCb.onFrames(ret, from, count, false);
                    }
                } else {
                    // When nothing was collected, a listener that asks to stop still receives one
                    // decoded frame at keyStart through onFrame.
                    if (ret.size() == 0) {
                        if (extractCb.shouldStop()) {
                            // nothing collected: use the frame at the current key
                            Bitmap curBitmap = decodeFrame(keyStart);
                            ExtractedKeyFrame curFrame = new ExtractedKeyFrame(curBitmap, keyStart, getFrameProgress(keyStart));
                            ret.add(curFrame);
                            extractCb.onFrame(curFrame);
                        }
                        return;
                    } else {
                        int from, count;
                        // The final batch is either the last full group or the trailing remainder.
                        // Example: threshold 3 and size 7 gives from 6 count 1.
                        if (ret.size() % notifyThreshold == 0) {
                            from = ret.size() - notifyThreshold;
                            count = notifyThreshold;
                        } else {
                            count = ret.size() % notifyThreshold;
                            from = ret.size() - count;
                        }
                        extractCb.onFrames(ret, from, count, true);
                    }
                }
            }

            // This is the same end test as above, repeated so the loop also terminates when there
            // is no listener.
            if (keyStart >= e || isKeyFrame(keyStart)) {
                break;
            }
        }
    }

    @Override
    public void extractFramesAt(List<ExtractedKeyFrame> ret, long s, long e, long gapUs, int notifyThreshold, KeyFrameListener extractCb) {
        // gapUs is not used; frames are collected by the same walk as extractKeyFrames.
        extractKeyFrames(ret, s, e, notifyThreshold, extractCb);
    }

    protected abstract boolean isFrameCached(long key);

    protected abstract boolean isKeyFrame(long time);

    /**
     * extractAccurateFrames recycles the returned bitmap when no entry keeps it.
     */
    protected abstract Bitmap decodeFrame(long timeUs);

    /**
     * @return s if it is a key time, else the key after the floor key of s;
     * never earlier than {@link #startTime()}.
     */
    protected final long floorKeyTime(long s) {
        // Times before the first available time clamp to it.
        long st = startTime();
        if (s < st) {
            return st;
        }

        long floor = keyFloor(s);
        if (floor == s) {
            return floor;
        }
        return nextKey(floor);
    }

    /**
     * @return s if it is a key time, else the frame after the ceil key of s.
     */
    protected final long ceilKeyTime(long s) {
        long ceil = keyCeil(s);
        if (ceil == s) {
            return ceil;
        }
        return nextFrame(ceil);
    }

    protected abstract long keyFloor(long s);

    protected abstract long keyCeil(long s);

    protected abstract long nextKey(long t);

    protected abstract long nextFrame(long t);

    protected abstract long startTime();

    protected abstract float getFrameProgress(long time);
}
