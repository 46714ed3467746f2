/*
 * Maps a numeric effect id to a newly built Player, so each call returns a fresh object. Only ids
 * 1000, 1001, 1003, 1005, 1007 and 1008 are handled. Any other id, including 1002, 1004 and 1006,
 * yields null, so callers must check the result.
 */
package com.prilaren.libtemplate.render;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.lut.LutShowFilter;
import com.prilaren.libtemplate.effect.filter.blur.GaussianBlurFilter;
import com.prilaren.libtemplate.effect.fairyland.FairylandFilter;
import com.prilaren.libtemplate.effect.preset.ContourStylePreset;
import com.prilaren.libtemplate.effect.prism.PrismFilter;
import com.prilaren.libtemplate.effect.pq.StarEffect;

public class PlayerFactory {

    @Nullable
    public static Player createPlayer(int effectId) {
        switch (effectId) {
            case 1000:
                return new LutShowFilter();
            case 1001:
                return new GaussianBlurFilter();
            case 1003:
                return new FairylandFilter();
            case 1005:
                return new StarEffect();
            case 1007:
                // Id 1007 wraps a new DefaultFilter in a ContourStylePreset.
                return new ContourStylePreset(new DefaultFilter());
            case 1008:
                // Id 1008 passes a fixed string argument to PrismFilter.
                return new PrismFilter("prism8_shape_fs");
        }
        return null;
    }
}
