/*
 * Builds a soft contour art effect as a filter graph. One blend pass feeds two branches, a second
 * blend and a size/sigma/scaled chain, which join in a two-input compose pass. The composite then
 * runs through threshold-blur, saturation/brightness and scrawl passes, and the scrawl pass is the
 * output. Starting strengths come by position from presetParams, and setParams retunes the
 * threshold intensity and both sigma passes.
 */
package com.prilaren.libtemplate.effect.preset;

import com.prilaren.libtemplate.effect.filter.ArtEffectFilter;
import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.EffectParamSet;
import com.prilaren.libtemplate.effect.shader.ComposeSigmaFilter;
import com.prilaren.libtemplate.effect.shader.RadiusBlendFilter;
import com.prilaren.libtemplate.effect.shader.SaturationBrightnessFilter;
import com.prilaren.libtemplate.effect.shader.ScrawlFilter;
import com.prilaren.libtemplate.effect.shader.SigmaSizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeScaledFilter;
import com.prilaren.libtemplate.effect.shader.ThresholdBlurTwoFilter;

public class SoftContourPreset extends ArtEffectFilter {

    public static final EffectParamSet presetParams;
    static {
        presetParams = new EffectParamSet();
        presetParams.addParam("轮廓", 0.52f);
        presetParams.addParam("细节", 2.0f);
        presetParams.addParam("抽象度", 0.2f);
        presetParams.addParam("饱和度", 1.0f);
        presetParams.addParam("对比度", 1.0f);
        presetParams.addParam("亮度", 0.99f);
        presetParams.addParam("轮廓粗细", 0.18f);
    }
    /**
     * Read by position in the constructor, so the order of the addParam calls above decides which
     * value each pass receives.
     */
    private static final float[] defaultValues = presetParams.toFloatArray();

    private SigmaSizeFilter sigmaFilter;
    private ComposeSigmaFilter composeFilter;
    private ThresholdBlurTwoFilter thresholdFilter;

    public SoftContourPreset(DefaultFilter defaultFilter) {
        super(defaultFilter);

        // Blend coefficient -1.5 and radius 1, a milder coefficient than the -4 used by
        // radiusBlendFilter2.
        RadiusBlendFilter radiusBlendFilter = new RadiusBlendFilter(defaultFilter, -1.5f, 1.0f);
        SizeFilter sizeFilter = new SizeFilter(defaultFilter);
        sigmaFilter = new SigmaSizeFilter(defaultFilter, 10.0f * defaultValues[3]);
        SizeScaledFilter sizeScaledFilter = new SizeScaledFilter(defaultFilter);
        RadiusBlendFilter radiusBlendFilter2 = new RadiusBlendFilter(defaultFilter, -4.0f, 1.0f);
        composeFilter = new ComposeSigmaFilter(defaultFilter, 10f * defaultValues[3]);
        // Threshold is 0.02 + 0.1 * (1 - v), so v = 0.2 gives 0.1, and any v above 1 pushes it
        // below 0.02. Blur size truncates as 1 + (int)(v * 4), so v = 0.18 gives 1.
        thresholdFilter = new ThresholdBlurTwoFilter(defaultFilter, 20.0f * defaultValues[1],
                0.02f + 0.1f * (1.0f - defaultValues[2]), 1 + (int) (defaultValues[7] * 4));

        SaturationBrightnessFilter saturationBrightnessFilter = new SaturationBrightnessFilter(defaultFilter,
                1.6f * defaultValues[4], 1.5f * defaultValues[5], defaultValues[6] - 1.0f + 0.1f);
        ScrawlFilter scrawlFilter = new ScrawlFilter(defaultFilter);

        // The entry pass is placed first; both branches below start from it and end at compose
        // inputs 0 and 1.
        GraphBuilder.startWith(radiusBlendFilter);
        GraphBuilder.from(radiusBlendFilter).to(radiusBlendFilter2).toInput(composeFilter, 0);
        GraphBuilder.from(radiusBlendFilter).to(sizeFilter).to(sigmaFilter).to(sizeScaledFilter).toInput(composeFilter, 1);
        GraphBuilder.from(composeFilter).to(thresholdFilter).to(saturationBrightnessFilter).to(scrawlFilter);
        GraphBuilder.output(scrawlFilter);
    }

    @Override
    public EffectParamSet getParams() {
        // Returns the fixed defaults, not the last values given to setParams.
        EffectParamSet params = new EffectParamSet();
        params.addParam("outline", 0.52f);
        params.addParam("abstractness", 0.2f);
        return params;
    }

    @Override
    public void setParams(EffectParamSet params) {
        if (thresholdFilter != null) {
            // outline 0.52 gives intensity 10.4; abstractness 0.2 gives sigma 2.0 for both sigma
            // passes, since both scale by 10 here.
            thresholdFilter.setIntensity(20.0f * params.getParamValue("outline"));
        }
        if (sigmaFilter != null) {
            sigmaFilter.setSigma(10.0f * params.getParamValue("abstractness"));
        }
        if (composeFilter != null) {
            composeFilter.setSigma(10.0f * params.getParamValue("abstractness"));
        }
    }
}
