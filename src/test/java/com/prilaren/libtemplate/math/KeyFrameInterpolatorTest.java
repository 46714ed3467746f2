/*
 * Plain JUnit tests of KeyFrameInterpolator on hand-built tracks. One checks that values hold
 * before the first key and after the last, and that lookup is still correct after time jumps back.
 * The other checks that the easing stored on a segment's first key shapes that segment. The two
 * helpers build array keys and single-value keys from a frame, an easing index and a value.
 */
package com.prilaren.libtemplate.math;

import static org.junit.Assert.assertEquals;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class KeyFrameInterpolatorTest {

    private static KeyFrameArrayBean arrayKey(int frame, int easing, float... value) {
        KeyFrameArrayBean key = new KeyFrameArrayBean();
        key.setFrame(frame);
        key.setEasing(easing);
        key.setValue(value);
        return key;
    }

    private static KeyFrameValueBean valueKey(int frame, int easing, float value) {
        KeyFrameValueBean key = new KeyFrameValueBean();
        key.setFrame(frame);
        key.setEasing(easing);
        key.setValue(value);
        return key;
    }

    @Test
    public void holdsEndsAndFindsTheSegmentAfterSeekingBack() {
        List<KeyFrameArrayBean> track = Arrays.asList(
                arrayKey(30, 0, 10f), arrayKey(60, 0, 20f), arrayKey(90, 0, 40f));
        // One cursor slot for the one track. The same array is passed on every call, so the
        // seek-back case starts from a cursor already at the last key.
        int[] cursors = new int[1];
        float[] out = new float[1];

        // Time 0 is before frame 30, so the first key's value, 10, is held.
        KeyFrameInterpolator.interpolateAngle(out, cursors, 0, track, 0);
        assertEquals(10f, out[0], 1e-4f);

        // 2.5 s at 30 fps is frame 75, half way from 60 to 90, so 20 + 0.5 * 20 = 30.
        KeyFrameInterpolator.interpolateAngle(out, cursors, 2_500_000, track, 0);
        assertEquals(30f, out[0], 1e-3f);

        // 9 s is frame 270, past the last key, so its value, 40, is held.
        KeyFrameInterpolator.interpolateAngle(out, cursors, 9_000_000, track, 0);
        assertEquals(40f, out[0], 1e-4f);

        // The cursor now points at the last keyframe; an earlier time must still use the first
        // segment.
        KeyFrameInterpolator.interpolateAngle(out, cursors, 1_500_000, track, 0);
        // 1.5 s is frame 45, half way from 30 to 60, so 10 + 0.5 * 10 = 15.
        assertEquals(15f, out[0], 1e-3f);
    }

    @Test
    public void easingOfTheEarlierKeyframeShapesTheSegment() {
        // Easing index 9 is EaseInQuad: half way in time is a quarter of the way in value.
        List<KeyFrameValueBean> track = Arrays.asList(valueKey(0, 9, 0f), valueKey(30, 0, 1f));
        float[] out = new float[1];
        // 0.5 s is frame 15 of the 0 to 30 segment, so t = 0.5, and EaseInQuad gives 0.5 * 0.5 =
        // 0.25.
        KeyFrameInterpolator.interpolateValue(out, new int[1], 500_000, track, 0);
        assertEquals(0.25f, out[0], 1e-3f);
    }
}
