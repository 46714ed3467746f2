package com.prilaren.libtemplate.effect.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EffectParamSetTest {

    /**
     * The presets read their defaults from index 1 on (index 1 is the outline value they also
     * report through getParams), so index 0 holds the count.
     */
    @Test
    public void floatArrayStartsWithTheCount() {
        EffectParamSet set = new EffectParamSet();
        set.addParam("outline", 0.34f);
        set.addParam("detail", 1.24f);
        float[] values = set.toFloatArray();
        // Two params give length 3: the count, then the values in the order they were added.
        assertEquals(3, values.length);
        assertEquals(2f, values[0], 0f);
        assertEquals(0.34f, values[1], 0f);
        assertEquals(1.24f, values[2], 0f);
        // A name that was never added reads as 0 rather than failing.
        assertEquals(0f, set.getParamValue("missing"), 0f);
    }
}
