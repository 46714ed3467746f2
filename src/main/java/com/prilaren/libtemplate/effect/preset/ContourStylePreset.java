/*
 * Builds a fixed stylization graph over one shared DefaultFilter and exposes two live controls. A
 * blur-then-sharpen chain feeds input 1 of an edge node, and a saturation/brightness stage feeds
 * its input 0. The edge result passes through spacing and threshold stages, then splits into a
 * radius-blend branch and a size/sigma/size-scaled branch. Both branches meet at the compose
 * filter, which is the output. Construction-time values come from the static preset table, and
 * setParams later retunes only the threshold intensity and the two sigma values.
 */
package com.prilaren.libtemplate.effect.preset;

import com.prilaren.libtemplate.effect.filter.ArtEffectFilter;
import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.EffectParamSet;
import com.prilaren.libtemplate.effect.shader.ComposeSigmaFilter;
import com.prilaren.libtemplate.effect.shader.RadiusBlendFilter;
import com.prilaren.libtemplate.effect.shader.SaturationBrightnessFilter;
import com.prilaren.libtemplate.effect.shader.SigmaSizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeScaledFilter;
import com.prilaren.libtemplate.effect.shader.SpacingRadiusFilter;
import com.prilaren.libtemplate.effect.shader.ThresholdBlurOneFilter;
import com.prilaren.libtemplate.effect.BlurNode;
import com.prilaren.libtemplate.effect.EdgeNode;
import com.prilaren.libtemplate.effect.GrainNode;
import com.prilaren.libtemplate.effect.NoiseNode;
import com.prilaren.libtemplate.effect.SharpenNode;

public class ContourStylePreset extends ArtEffectFilter {

    public static final EffectParamSet presetParams;
    static {
        presetParams = new EffectParamSet();
        presetParams.addParam("轮廓", 0.34f);
        presetParams.addParam("细节", 1.24f);
        presetParams.addParam("抽象度", 0.15f);
        presetParams.addParam("对比度", 1.09f);
        presetParams.addParam("亮度", 0.91f);
        presetParams.addParam("轮廓粗细", 0.17f);
        presetParams.addParam("饱和度", 1.09f);
    }
    /**
     * Flattened once at class load; the constructor reads it by position, so the index arithmetic
     * below depends on the order toFloatArray yields.
     */
    private static final float[] defaultValues = presetParams.toFloatArray();

    /**
     * Kept as fields, unlike the other stages, because setParams adjusts them after construction.
     */
    private ThresholdBlurOneFilter outlineFilter;
    private SigmaSizeFilter sigmaFilter;
    private ComposeSigmaFilter composeFilter;

    public ContourStylePreset(DefaultFilter defaultFilter) {
        super(defaultFilter);

        BlurNode blurNode = new BlurNode(defaultFilter, 2.0f);
        EdgeNode edgeNode = new EdgeNode(defaultFilter);
        SharpenNode sharpenNode = new SharpenNode(defaultFilter);

        SpacingRadiusFilter spacingRadiusFilter = new SpacingRadiusFilter(defaultFilter, 1.0f, 2.0f);
        // If positions follow insertion order, this gives 1.24, 0.05 × (2 − 0.15) = 0.0925 and 2 +
        // (int)4.36 = 6; the cast truncates, so the last argument only changes in whole steps.
        outlineFilter = new ThresholdBlurOneFilter(defaultFilter, 1.0f *defaultValues[1],
                0.05f * (2.0f - defaultValues[2]), 2 + (int) (4 * defaultValues[6]));

        SizeFilter sizeFilter = new SizeFilter(defaultFilter);
        sigmaFilter = new SigmaSizeFilter(defaultFilter, 10.0f * defaultValues[3]);
        SizeScaledFilter sizeScaledFilter = new SizeScaledFilter(defaultFilter);
        RadiusBlendFilter radiusBlendFilter = new RadiusBlendFilter(defaultFilter, -4.0f, 1.0f);
        // Starts with the same sigma as sigmaFilter (10 × 1.09 = 10.9 under insertion order), and
        // setParams keeps both equal.
        composeFilter = new ComposeSigmaFilter(defaultFilter, 10f * defaultValues[3]);

        SaturationBrightnessFilter saturationBrightnessFilter = new SaturationBrightnessFilter(defaultFilter,
                defaultValues[7], 1.0f * defaultValues[4], 0.2f * defaultValues[5]);

        // Created and configured, but not linked into the graph
        new NoiseNode(defaultFilter).setRadius(3.0f * defaultValues[5]);
        new GrainNode(defaultFilter).setRadius(3.0f * defaultValues[5]);

        // Input indices matter here: the sharpened path lands on edge slot 1 and the
        // colour-adjusted path on slot 0.
        GraphBuilder.startWith(blurNode).to(sharpenNode).toInput(edgeNode, 1);
        GraphBuilder.startWith(saturationBrightnessFilter).toInput(edgeNode, 0);

        GraphBuilder.from(edgeNode).to(spacingRadiusFilter).to(outlineFilter);
        GraphBuilder.from(outlineFilter).to(radiusBlendFilter).toInput(composeFilter, 0);
        GraphBuilder.from(outlineFilter).to(sizeFilter).to(sigmaFilter).to(sizeScaledFilter).toInput(composeFilter, 1);
        GraphBuilder.output(composeFilter);

        setIntensity(0.5f);
    }

    @Override
    public EffectParamSet getParams() {
        // Builds a new set on each call holding only the two keys setParams reads; the values
        // match the preset table's first and third defaults.
        EffectParamSet params = new EffectParamSet();
        params.addParam("outline", 0.34f);
        params.addParam("abstractness", 0.15f);
        return params;
    }

    @Override
    public void setParams(EffectParamSet params) {

        // These fields stay null until the constructor body runs after super returns, so the
        // checks skip any stage not yet assigned.
        if (outlineFilter != null) {
            outlineFilter.setIntensity(1.0f * params.getParamValue("outline"));
        }
        if (sigmaFilter != null) {
            // For example, abstractness 0.15 gives sigma 1.5 on both sigma stages.
            sigmaFilter.setSigma(10.0f * params.getParamValue("abstractness"));
        }
        if (composeFilter != null) {
            composeFilter.setSigma(10.0f * params.getParamValue("abstractness"));
        }
    }
}
