/*
 * Extracts frames over a time range from a FrameDecoder and appends them to a caller-supplied
 * empty list. init prepares the decoder once for a thumbnail area and bitmap config.
 * extractAccurateFrames and extractFramesAt repeatedly seek the decoder and decode its current
 * frame. Each method reports new entries to an optional listener by index range, lets the listener
 * decline a bitmap for a time (the entry then holds null and progress 0), and stops early when the
 * listener reports cancellation. The decoder's position is the only state these methods share, and
 * it moves with every seek.
 */
package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.Checks;
import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder;

import java.util.List;

abstract class BaseExtractor implements FrameExtractor {
    protected final String tag = getClass().getSimpleName();

    protected final FrameDecoder decoder;

    /**
     * Used only as the bitmap config handed to decoder.init.
     */
    private final Bitmap.Config config;

    protected BaseExtractor(FrameDecoder decoder, Bitmap.Config config) {
        this.decoder = decoder;
        this.config = config;
    }

    @Override
    public boolean init(int thumbArea) {
        // A decoder can be initialized once; a second call throws rather than returning false.
        if (isInitialized()) {
            throw new IllegalStateException("has initialized");
        }

        // A non-positive area returns false without touching the decoder.
        if (thumbArea <= 0) {
            String msg = "init: thumbArea->" + thumbArea;
            return false;
        }

        long t0 = System.currentTimeMillis();

        boolean ret = decoder.init(thumbArea, config);

        if (Checks.debugEnabled) {
            String msg = "init: "
                    + " " + ret
                    + " cost:" + (System.currentTimeMillis() - t0);
        }

        return ret;
    }

    @Override
    public boolean isInitialized() {
        return decoder.isInitialized();
    }

    @Override
    public void extractAccurateFrames(
            List<ExtractedAccurateFrame> ret,
            long s, long e, long gap, int notifyThreshold,
            AccurateFrameListener extractCb) {
        if (Checks.debugEnabled) {
            String msg = "extract() called with: ret = [" + ret
                    + "], s = [" + s
                    + "], e = [" + e
                    + "], gap = [" + gap
                    + "], notifyThreshold = [" + notifyThreshold
                    + "], extractCb = [" + extractCb + "]";
        }

        // The list must start empty because the batch indices passed to the listener are counted
        // from index 0 of this list.
        if (ret == null || !ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        // s == e is allowed: the initial seek still happens, but the loop never runs and nothing
        // is added.
        if (s > e || gap <= 0 || notifyThreshold <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e
                    + " g->" + gap + " no->" + notifyThreshold);
        }

        long t00 = System.currentTimeMillis();

        long curT = s;

        long aimAlgoTime = System.currentTimeMillis();
        // curFrameT is the time of the frame the decoder landed on, and every requested time up to
        // it is served by that frame. Example: s=0, gap=100 and landing frame 130; times 0 and 100
        // use frame 130, and time 200 triggers the next seek.
        long curFrameT = decoder.seekTo(s, 5);
        if (Checks.debugEnabled) {
            String msg = "extract: seekTo cost: " + (System.currentTimeMillis() - aimAlgoTime);
        }

        // Count of entries already passed to onAccurateFrames, so the next batch starts at this
        // index.
        int accurateFrameNo = 0;

        outer:
        while ((extractCb == null || !extractCb.isCancelled()) && curT < e) {
            if (Checks.debugEnabled) {
                String msg = "extract: loop begin"
                        + " ---------------------------------"
                        + "curFrameT->" + curFrameT
                        + " curT->" + curT;
            }
            // Once the decoder is at its end, each remaining time from curT to e gets the last
            // frame. That frame is decoded at most once and shared. Everything still unreported
            // goes out in one batch, whatever notifyThreshold is.
            if (decoder.isAtEnd()) {
                Bitmap endFrame = null;
                for (long t = curT; t < e; t += gap) {
                    Bitmap curBitmap;
                    if (extractCb != null
                            && extractCb.acceptAccurateFrame(t, true, curFrameT)) {
                        curBitmap = null;
                        ret.add(new ExtractedAccurateFrame(curBitmap, curFrameT, t, 0));
                    } else {
                        if (endFrame == null) {
                            endFrame = decoder.decodeCurFrame();
                        }
                        curBitmap = endFrame;
                        ret.add(new ExtractedAccurateFrame(curBitmap, curFrameT, t, getFrameProgress(curFrameT)));
                    }
                }

                if (extractCb != null) {
                    int from = accurateFrameNo;
                    int count = ret.size() - accurateFrameNo;
                    extractCb.onAccurateFrames(ret, from, count);
                    accurateFrameNo = ret.size();
                }
                break;
            }

            // the decoded frame is shared by all times up to curFrameT
            Bitmap curBitmap = null;
            // Serves consecutive times from the current frame until a time passes it, then seeks
            // and restarts the outer pass.
            for (; ; ) {
                boolean cancelled = extractCb != null && extractCb.isCancelled();
                boolean needSeek = cancelled
                        || curT >= e || curT > curFrameT;
                if (needSeek) {
                    // Cancellation or reaching e ends extraction without a further seek.
                    if (cancelled || curT >= e) {
                        // 当前时间 已经超出结束的一帧了。
                        break outer;
                    }

                    aimAlgoTime = System.currentTimeMillis();
                    long originFrameT = curFrameT;
                    // The assertion below requires the seek to move past the previous frame; that
                    // is the condition under which the next pass can serve curT instead of seeking
                    // again.
                    long seekFrameT = decoder.seekTo(curT, 4);

                    Checks.check(() -> seekFrameT > originFrameT);

                    if (Checks.debugEnabled) {
                        String msg = "extract: seekTo cost: " + (System.currentTimeMillis() - aimAlgoTime)
                                + " curT->" + curT
                                + " curFrameT->" + seekFrameT
                                + " originT->" + originFrameT;
                    }
                    curFrameT = seekFrameT;
                    // Restarting the outer loop re-checks cancellation and the end-of-media case,
                    // and resets curBitmap so the new frame is decoded only if some entry needs
                    // it.
                    continue outer;
                }

                // A declined time gets a null bitmap and progress 0, and the decoder is not asked
                // to decode.
                if (extractCb != null
                        && extractCb.acceptAccurateFrame(curT, true, curFrameT)) {
                    ret.add(new ExtractedAccurateFrame(null, curFrameT, curT, 0));
                } else {
                    if (curBitmap == null) {
                        curBitmap = decoder.decodeCurFrame();
                    }
                    ret.add(new ExtractedAccurateFrame(curBitmap, curFrameT, curT, getFrameProgress(curFrameT)));
                }
                curT += gap;

                if (extractCb != null) {
                    // Batches go out whenever the list size reaches a multiple of notifyThreshold,
                    // and once more after the last time. Example with threshold 3 and five times:
                    // from 0 count 3, then from 3 count 2.
                    boolean accurateFull = ret.size() % notifyThreshold == 0;

                    if (accurateFull || curT >= e) {
                        int from = accurateFrameNo;
                        int count = ret.size() - accurateFrameNo;

                        extractCb.onAccurateFrames(ret, from, count);

                        accurateFrameNo = ret.size();
                    }
                }
            }
        }

        if (Checks.debugEnabled) {
            String msg = "extract: cost: " + (System.currentTimeMillis() - t00) + " " + ret.size() + " " + ret;
        }
    }

    @Override
    public long getKeyIntervalUs() {
        return decoder.getKeyInterval();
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

        if (ret == null || !ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        // Unlike the other two extraction methods, this one requires s strictly before e.
        if (s >= e || notifyThreshold <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e + " no->" + notifyThreshold);
        }
    }

    @Override
    public void extractFramesAt(List<ExtractedKeyFrame> ret, long s, long e, long gapUs, int notifyThreshold, KeyFrameListener extractCb) {
        if (Checks.debugEnabled) {
            String msg = "extractKey2() called with: ret = [" + ret
                    + "], s = [" + s
                    + "], e = [" + e
                    + "], g = [" + gapUs
                    + "], notifyThreashold = [" + notifyThreshold
                    + "], extractCb = [" + extractCb + "]";
        }

        if (ret == null || !ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (s > e || gapUs <= 0 || notifyThreshold <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e
                    + " g->" + gapUs + " no->" + notifyThreshold);
        }

        long t0 = System.currentTimeMillis();

        // keyStart is the target on a grid of gapUs steps starting at s; keyCur is the actual
        // frame time the decoder reports for it.
        long keyStart = s; // >= s
        long keyCur;

        // Index of the last entry passed to the listener; -1 means none yet.
        int notifyCnt = -1;

        keyCur = decoder.seekTo(keyStart, 2);

        while ((extractCb == null || !extractCb.isCancelled()) && keyCur < e) {

            if (extractCb == null
                    || !extractCb.acceptKeyFrame(true, keyCur)) {
                // Seeking exactly to keyCur before decoding makes the bitmap match the frame time
                // stored in the entry.
                decoder.seekTo(keyCur, 0);
                Bitmap curBitmap = decoder.decodeCurFrame();
                ret.add(new ExtractedKeyFrame(curBitmap, keyCur, getFrameProgress(keyCur)));
            } else {
                ret.add(new ExtractedKeyFrame(null, keyCur, 0));
            }

            // At or past the media duration no later frame exists, so pending entries are reported
            // as final and the loop stops.
            if (keyCur >= decoder.getTotalDuration()) {
                // reached the end of the media: notify what is still pending
                fillFromKeyFrame(ret, notifyCnt, extractCb, s);
                break;
            }

            // Moves the target to the first grid point at or after keyCur. Example: keyStart 0,
            // gapUs 1000, keyCur 2300 gives ceil(2.3)=3, so keyStart becomes 3000. With keyCur
            // 2000 the result equals keyCur and is bumped to 3000, so the lookup targets a later
            // time.
            double key = Math.ceil((keyCur - keyStart) * 1d / gapUs);
            keyStart = (long) (keyStart + gapUs * key);

            if (keyStart == keyCur) {
                keyStart += gapUs;
            }
            long finalKeyCur = keyCur;

            long seekRet = decoder.getFramePos(keyStart);

            Checks.checkWithMessage(() -> finalKeyCur + " " + seekRet, () -> seekRet > finalKeyCur);

            if (extractCb != null) {
                // If the next frame lies at or beyond e, this entry closes the range, so
                // everything unreported is sent with the final flag.
                if (seekRet >= e) {
                    notifyCnt = fillFromKeyFrame(ret, notifyCnt, extractCb, s);
                } else {
                    // pendingCnt counts entries added since the last report. Example: notifyCnt -1
                    // and size 3 gives 3, which is reported when the threshold is 3.
                    int pendingCnt = ret.size() - 1 - notifyCnt;
                    if (pendingCnt % notifyThreshold == 0) {
                        extractCb.onFrames(ret, notifyCnt + 1, pendingCnt, false);
                        notifyCnt = ret.size() - 1;
                    }
                }
            }
            keyCur = seekRet;
        }

        if (Checks.debugEnabled) {
            String msg = "extractKey2:" + ret.size() + " cost: " + (System.currentTimeMillis() - t0);
        }
    }

    /**
     * @return index of the last notified frame.
     */
    private int fillFromKeyFrame(List<ExtractedKeyFrame> ret, int notifyCnt, KeyFrameListener extractCb, long originStart) {
        // Sends entries after notifyCnt as the final batch. Example: notifyCnt 4 and size 7 gives
        // from 5 count 2.
        if (extractCb != null) {
            if (ret.size() != 0) {
                extractCb.onFrames(ret, notifyCnt + 1, ret.size() - 1 - notifyCnt, true);
                return ret.size() - 1;
            }
            // With no entries, and the listener asking to stop, a single frame at the original
            // start is decoded and delivered through onFrame.
            if (extractCb.shouldStop()) {
                // nothing collected: use the frame at the original start
                decoder.seekTo(originStart, 0);
                Bitmap curBitmap = decoder.decodeCurFrame();
                // The entry's time comes from the decoder's actual position, while its progress is
                // computed for originStart.
                long curT = decoder.getCurrentPos();
                ExtractedKeyFrame curFrame = new ExtractedKeyFrame(curBitmap, curT, getFrameProgress(originStart));
                ret.add(curFrame);
                extractCb.onFrame(ret.get(0));
                return 0;
            }
        }

        return notifyCnt;
    }

    protected float getFrameProgress(long time) {
        return decoder.getProgress(time);
    }

    @Override
    public void release() {
        decoder.release();
    }
}
