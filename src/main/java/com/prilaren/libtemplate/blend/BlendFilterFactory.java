/*
 * Maps a blend mode name to a new IntensityBlendFilter subclass that loads the matching shader and
 * starts at the given intensity. The factory keeps no state besides its lazily created single
 * instance, so getInstance() is the way in. Each createFilter call returns a fresh filter, and
 * unknown names yield the normal blend rather than an error.
 */
package com.prilaren.libtemplate.blend;

import com.prilaren.libtemplate.blend.mode.ColorBlendFilter;
import com.prilaren.libtemplate.blend.mode.ColorBurnBlendFilter;
import com.prilaren.libtemplate.blend.mode.ColorDodgeBlendFilter;
import com.prilaren.libtemplate.blend.mode.DifferenceBlendFilter;
import com.prilaren.libtemplate.blend.mode.DivideBlendFilter;
import com.prilaren.libtemplate.blend.mode.ExclusionBlendFilter;
import com.prilaren.libtemplate.blend.mode.HardLightBlendFilter;
import com.prilaren.libtemplate.blend.mode.HardMixBlendFilter;
import com.prilaren.libtemplate.blend.mode.HueBlendFilter;
import com.prilaren.libtemplate.blend.mode.LightenBlendFilter;
import com.prilaren.libtemplate.blend.mode.LinearDodgeBlendFilter;
import com.prilaren.libtemplate.blend.mode.LinearLightBlendFilter;
import com.prilaren.libtemplate.blend.mode.MultiplyBlendFilter;
import com.prilaren.libtemplate.blend.mode.NormalBlendFilter;
import com.prilaren.libtemplate.blend.mode.OpacityBlendFilter;
import com.prilaren.libtemplate.blend.mode.OverlayBlendFilter;
import com.prilaren.libtemplate.blend.mode.PinLightBlendFilter;
import com.prilaren.libtemplate.blend.mode.ScreenBlendFilter;
import com.prilaren.libtemplate.blend.mode.SoftLightBlendFilter;
import com.prilaren.libtemplate.blend.mode.VividLightBlendFilter;

public class BlendFilterFactory {
    private static final String TAG = "IntensityMixFactory";

    private BlendFilterFactory() {
    }

    private static BlendFilterFactory instance = null;

    /**
     * Creates the instance on the first call, taking the lock only while the field is still null.
     * The second check inside the lock stops a thread that waited on it from replacing an instance
     * another thread has just made.
     */
    public static BlendFilterFactory getInstance() {
        if (instance == null) {
            synchronized (BlendFilterFactory.class) {
                if (instance == null) {
                    instance = new BlendFilterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * intensity goes unchanged to the subclass constructor, where it becomes the filter's fixed
     * intensity and its starting mixturePercent. For example, 0.6f gives a uniform of 0.6 until
     * setOpacity changes it.
     */
    public IntensityBlendFilter createFilter(String blendMode, float intensity) {
        // Matching is exact and case-sensitive, so "Multiply" does not match "multiply". A null
        // blendMode throws NullPointerException from the string switch.
        switch (blendMode) {
            case "hardmix":
                return new HardMixBlendFilter(intensity);
            case "lighten":
                return new LightenBlendFilter(intensity);
            case "difference":
                return new DifferenceBlendFilter(intensity);
            case "exclusion":
                return new ExclusionBlendFilter(intensity);
            case "colordodge":
                return new ColorDodgeBlendFilter(intensity);
            case "divide":
                return new DivideBlendFilter(intensity);
            case "colorburn":
                return new ColorBurnBlendFilter(intensity);
            case "multiply":
                return new MultiplyBlendFilter(intensity);
            case "color":
                return new ColorBlendFilter(intensity);
            case "hue":
                return new HueBlendFilter(intensity);
            case "pinlight":
                return new PinLightBlendFilter(intensity);
            case "hardlight":
                return new HardLightBlendFilter(intensity);
            case "screen":
                return new ScreenBlendFilter(intensity);
            case "overlay":
                return new OverlayBlendFilter(intensity);
            case "opacity":
                return new OpacityBlendFilter(intensity);
            case "vividlight":
                return new VividLightBlendFilter(intensity);
            case "linearlight":
                return new LinearLightBlendFilter(intensity);
            case "lineardodge":
                return new LinearDodgeBlendFilter(intensity);
            case "softlight":
                return new SoftLightBlendFilter(intensity);
            case "normal":
                return new NormalBlendFilter(intensity);
            // Any other name, including the empty string, falls back to a NormalBlendFilter with
            // the same intensity. Callers therefore cannot tell an unrecognised name from "normal"
            // by the type of the result.
            default:
                String name = "can not find " + blendMode;
                return new NormalBlendFilter(intensity);
        }

    }
}
