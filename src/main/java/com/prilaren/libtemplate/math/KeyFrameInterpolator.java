package com.prilaren.libtemplate.math;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.model.EasingFunc;
import com.prilaren.libtemplate.util.TimeUtils;

import java.util.List;

/**
 * Evaluates keyframe tracks at a time in microseconds. Keyframes sit on frames (30 per second);
 * before the first one the first value holds, after the last one the last value holds, and in
 * between the easing of the earlier keyframe shapes the blend. cursors[slot] remembers the
 * keyframe found last time, so playing forward does not search the track from the start.
 */
public class KeyFrameInterpolator {

    /**
     * Finds the index i of the keyframe at or before timeUs (0 when timeUs is before the first)
     * and stores it in cursors[slot].
     */
    private static int findIndex(int[] cursors, int slot, long timeUs, int size, FrameAt frames) {
        // A cursor outside the track restarts the search at 0.
        int i = cursors[slot];
        if (i < 0 || i >= size) {
            i = 0;
        }
        // Seeking backwards restarts from the first keyframe. Playing forward only steps ahead
        // from the cursor.
        if (frames.timeOf(i) > timeUs) {
            i = 0;
        }
        // Stops at the last keyframe at or before timeUs; on equal frames it moves to the later
        // one. Example: frames 0, 30 and 60 at 1,500,000 µs give i = 1.
        while (i + 1 < size && frames.timeOf(i + 1) <= timeUs) {
            i++;
        }
        // cursors must be longer than slot, and each track needs its own slot.
        cursors[slot] = i;
        return i;
    }

    private interface FrameAt {
        long timeOf(int index);
    }

    /**
     * Fraction of the way from keyframe i to keyframe i + 1, eased; 0 before i, 1 when there is
     * no next keyframe.
     */
    private static float progress(long timeUs, long t0, long t1, int easing) {
        // Two keyframes on the same frame: the value jumps to the second one at that time.
        if (t1 <= t0) {
            return timeUs >= t1 ? 1f : 0f;
        }
        float p = (timeUs - t0) / (float) (t1 - t0);
        // The clamp keeps the circ easings from taking the square root of a negative number.
        p = Math.max(0f, Math.min(1f, p));
        return ease(EasingFunc.getFuncByIndex(easing), p);
    }

    /**
     * Maps 0..1 onto 0..1 with ease(0) = 0 and ease(1) = 1, and unlisted easings are linear.
     * Example: EaseInQuad at 0.5 gives 0.25.
     */
    static float ease(EasingFunc func, float p) {
        switch (func) {
            case EaseInSine:
                return (float) (1 - Math.cos(p * Math.PI / 2));
            case EaseOutSine:
                return (float) Math.sin(p * Math.PI / 2);
            case EaseInOutSine:
                return (float) (-(Math.cos(Math.PI * p) - 1) / 2);
            case EaseInCubic:
                return p * p * p;
            case EaseOutCubic:
                return 1 - (1 - p) * (1 - p) * (1 - p);
            case EaseInOutCubic:
                return p < 0.5f ? 4 * p * p * p : 1 - (float) Math.pow(-2 * p + 2, 3) / 2;
            case EaseInCirc:
                return 1 - (float) Math.sqrt(1 - p * p);
            case EaseOutCirc:
                return (float) Math.sqrt(1 - (p - 1) * (p - 1));
            case EaseInQuad:
                return p * p;
            case EaseOutQuad:
                return 1 - (1 - p) * (1 - p);
            default:
                return p;
        }
    }

    /**
     * Interpolates every component of the keyframe values (as many as out holds) into out.
     */
    public static void interpolateArray(float[] out, int[] cursors, long timeUs,
                                        List<KeyFrameArrayBean> list, int slot) {
        // An empty or null track leaves out unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int i = findIndex(cursors, slot, timeUs, size, index -> TimeUtils.framesToMicros(list.get(index).getFrame()));
        KeyFrameArrayBean k0 = list.get(i);
        float[] v0 = k0.getValue();
        if (v0 == null) {
            return;
        }
        // Only as many components as both out and the earlier keyframe hold are written; the rest
        // of out keeps its values.
        int n = Math.min(out.length, v0.length);
        if (i + 1 >= size || timeUs < TimeUtils.framesToMicros(k0.getFrame())) {
            System.arraycopy(v0, 0, out, 0, n);
            return;
        }
        KeyFrameArrayBean k1 = list.get(i + 1);
        float[] v1 = k1.getValue();
        float p = progress(timeUs, TimeUtils.framesToMicros(k0.getFrame()),
                TimeUtils.framesToMicros(k1.getFrame()), k0.getEasing());
        for (int c = 0; c < n; c++) {
            // Components missing from the next keyframe hold the earlier value.
            float b = v1 != null && c < v1.length ? v1[c] : v0[c];
            out[c] = v0[c] + (b - v0[c]) * p;
        }
    }

    /**
     * Three-component value, such as a position or target.
     */
    public static void interpolateVector(float[] out, int[] cursors, long timeUs,
                                         List<KeyFrameArrayBean> list, int slot) {
        interpolateArray(out, cursors, timeUs, list, slot);
    }

    /**
     * Same as interpolateArray; used for light tracks.
     */
    public static void interpolate(float[] out, int[] cursors, long timeUs,
                                   List<KeyFrameArrayBean> list, int slot) {
        interpolateArray(out, cursors, timeUs, list, slot);
    }

    /**
     * An angle in degrees, the first component of each keyframe value, written to out[0].
     */
    public static void interpolateAngle(float[] out, int[] cursors, long timeUs,
                                        List<KeyFrameArrayBean> list, int slot) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int i = findIndex(cursors, slot, timeUs, size, index -> TimeUtils.framesToMicros(list.get(index).getFrame()));
        KeyFrameArrayBean k0 = list.get(i);
        float a0 = first(k0.getValue());
        // Angles are blended as plain numbers with no wrap. Going from 350 to 10 sweeps back
        // through 180.
        if (i + 1 >= size || timeUs < TimeUtils.framesToMicros(k0.getFrame())) {
            out[0] = a0;
            return;
        }
        KeyFrameArrayBean k1 = list.get(i + 1);
        float p = progress(timeUs, TimeUtils.framesToMicros(k0.getFrame()),
                TimeUtils.framesToMicros(k1.getFrame()), k0.getEasing());
        out[0] = a0 + (first(k1.getValue()) - a0) * p;
    }

    /**
     * A missing or empty value counts as 0.
     */
    private static float first(float[] value) {
        return value == null || value.length == 0 ? 0f : value[0];
    }

    /**
     * A single value, such as an opacity, written to out[0].
     */
    public static void interpolateValue(float[] out, int[] cursors, long timeUs,
                                        List<KeyFrameValueBean> list, int slot) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int i = findIndex(cursors, slot, timeUs, size, index -> TimeUtils.framesToMicros(list.get(index).getFrame()));
        KeyFrameValueBean k0 = list.get(i);
        if (i + 1 >= size || timeUs < TimeUtils.framesToMicros(k0.getFrame())) {
            out[0] = k0.getValue();
            return;
        }
        KeyFrameValueBean k1 = list.get(i + 1);
        float p = progress(timeUs, TimeUtils.framesToMicros(k0.getFrame()),
                TimeUtils.framesToMicros(k1.getFrame()), k0.getEasing());
        out[0] = k0.getValue() + (k1.getValue() - k0.getValue()) * p;
    }

    /**
     * Same as interpolateValue; used for the camera zoom.
     */
    public static void interpolateScalar(float[] out, int[] cursors, long timeUs,
                                         List<KeyFrameValueBean> list, int slot) {
        interpolateValue(out, cursors, timeUs, list, slot);
    }
}
