/*
 * Checks that phases added out of start order are picked by start time: at 5 the 0 to 10 phase
 * gives 0.5, at 15 the 10 to 20 phase gives 0.5, and at 40 the value of the last phase, 0, is
 * held.
 */
package com.garviria.animatedstory.animation.viewAnimator.curve;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text animations read their per-frame values through FrameValueMapper's keyframe phases. */
public class FrameValueMapperTest {

    @Test
    public void picksThePhaseInStartOrderAndHoldsTheLastEndValue() {
        FrameValueMapper mapper = new FrameValueMapper();
        mapper.addTransformation(10, 20, 1f, 0f);
        mapper.addTransformation(0, 10, 0f, 1f);

        assertEquals(0f, mapper.getCurrentValue(0), 1e-4f);
        assertEquals(0.5f, mapper.getCurrentValue(5), 1e-4f);
        assertEquals(0.5f, mapper.getCurrentValue(15), 1e-4f);
        assertEquals(0f, mapper.getCurrentValue(40), 1e-4f);
    }
}
