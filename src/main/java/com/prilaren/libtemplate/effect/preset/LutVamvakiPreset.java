/*
 * Builds a fixed filter graph for a LUT-based art effect. The source runs through a blend pass, a
 * saturation/contrast pass fed a LUT image, a threshold-blur pass and a gray-levels pass. The gray
 * result then splits into a second blend branch and a size/sigma/scaled branch, which meet again
 * in a two-input compose pass; a sharpen pass is the output. Starting strengths come from
 * presetParams, read by position through toFloatArray, while setParams later retunes only the
 * threshold intensity and the two sigma passes, and loadResources attaches the LUT image after the
 * base resources load.
 */
package com.prilaren.libtemplate.effect.preset;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.effect.filter.ArtEffectFilter;
import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.EffectParamSet;
import com.prilaren.libtemplate.effect.shader.ComposeSigmaFilter;
import com.prilaren.libtemplate.effect.shader.GrayLevelsFilter;
import com.prilaren.libtemplate.effect.shader.RadiusBlendFilter;
import com.prilaren.libtemplate.effect.shader.SaturationContrastFilter;
import com.prilaren.libtemplate.effect.shader.SharpenFilter;
import com.prilaren.libtemplate.effect.shader.SigmaSizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeFilter;
import com.prilaren.libtemplate.effect.shader.SizeScaledFilter;
import com.prilaren.libtemplate.effect.shader.ThresholdBlurTwoFilter;
import com.prilaren.libtemplate.util.FileUtils;

import java.util.concurrent.Semaphore;

public class LutVamvakiPreset extends ArtEffectFilter {

    /**
     * Asset path bound to the second texture input of the saturation/contrast pass in
     * loadResources.
     */
    private static final String lutPath = "glsltp/effect/art/res/lut_vamvaki.png";

    public static final EffectParamSet presetParams;

    static {
        presetParams = new EffectParamSet();
        presetParams.addParam("轮廓", 1.08f);
        presetParams.addParam("细节", 0.11f);
        presetParams.addParam("抽象度", 0.1f);
        presetParams.addParam("饱和度", 1.07f);
        presetParams.addParam("对比度", 0.97f);
        presetParams.addParam("亮度", 1.04f);
        presetParams.addParam("轮廓粗细", 0.22f);
    }

    /**
     * Taken once at class load from presetParams; the constructor reads it by position, so
     * reordering the addParam calls changes which value feeds which pass.
     */
    private static final float[] defaultValues = presetParams.toFloatArray();

    /**
     * Kept as fields, unlike the other passes, because loadResources or setParams update them
     * after construction.
     */
    private SaturationContrastFilter saturationContrastFilter;
    private ThresholdBlurTwoFilter thresholdFilter;
    private SigmaSizeFilter sigmaFilter;
    private ComposeSigmaFilter composeFilter;

    public LutVamvakiPreset(DefaultFilter defaultFilter) {
        super(defaultFilter);
        // The second argument is the blend coefficient and the third is the radius, so this pass
        // gets coefficient -4 and radius 1.
        RadiusBlendFilter radiusBlendFilter = new RadiusBlendFilter(defaultFilter,
                -4.0f, 1.0f);
        saturationContrastFilter = new SaturationContrastFilter(defaultFilter, defaultValues[4] * 1.2f,
            defaultValues[5] * 1.0f, defaultValues[6] - 1.0f + 0.05f);
        // Threshold is 0.02 * (2 - v), so v = 0.1 gives 0.038. Blur size is 1 + (int)(v * 4),
        // which truncates: any v below 0.25 gives 1, and v = 0.5 gives 3.
        thresholdFilter = new ThresholdBlurTwoFilter(defaultFilter, 12.0f * defaultValues[1],
                0.02f * (2.0f - defaultValues[2]), 1 + (int) (defaultValues[7] * 4));

        GrayLevelsFilter grayLevelsFilter = new GrayLevelsFilter(defaultFilter, 4 * 1.0f);
        SizeFilter sizeFilter = new SizeFilter(defaultFilter);
        sigmaFilter = new SigmaSizeFilter(defaultFilter, defaultValues[3] * 10.0f);
        SizeScaledFilter sizeScaledFilter = new SizeScaledFilter(defaultFilter);
        RadiusBlendFilter radiusBlendFilter2 = new RadiusBlendFilter(defaultFilter, -4.0f, 1.0f);
        composeFilter = new ComposeSigmaFilter(defaultFilter, defaultValues[3] * 15.0f);
        SharpenFilter sharpenFilter = new SharpenFilter(defaultFilter, 1.0f);

        // The main chain ends at grayLevelsFilter, which the next two lines branch from. The
        // branches land on compose inputs 0 and 1 by their toInput indices, so swapping those
        // indices swaps the shader's two inputs.
        GraphBuilder.startWith(radiusBlendFilter).to(saturationContrastFilter).to(thresholdFilter).to(grayLevelsFilter);
        GraphBuilder.from(grayLevelsFilter).to(radiusBlendFilter2).toInput(composeFilter, 0);
        GraphBuilder.from(grayLevelsFilter).to(sizeFilter).to(sigmaFilter).to(sizeScaledFilter).toInput(composeFilter, 1);
        GraphBuilder.from(composeFilter).to(sharpenFilter);
        GraphBuilder.output(sharpenFilter);

        setIntensity(0.5f);
    }

    @Override
    public void loadResources(@Nullable Semaphore semaphore) {
        // Base resources load first; the LUT then loads with the same semaphore, which may be
        // null.
        super.loadResources(semaphore);
        // The LUT image goes to the second input of the saturation/contrast pass
        if (saturationContrastFilter != null) {
            saturationContrastFilter.setInputAsset(1, lutPath, FileUtils.Source.ASSETS, semaphore);
        }
    }

    @Override
    public EffectParamSet getParams() {
        // Returns a fresh set holding the fixed defaults each time, not the values last passed to
        // setParams.
        EffectParamSet params = new EffectParamSet();
        params.addParam("outline", 1.08f);
        params.addParam("abstractness", 0.1f);
        return params;
    }

    @Override
    public void setParams(EffectParamSet params) {
        if (thresholdFilter != null) {
            // outline 1.08 gives intensity 12.96; abstractness 0.1 gives sigma 1.0 below and
            // compose sigma 1.5.
            thresholdFilter.setIntensity(12.0f * params.getParamValue("outline"));
        }
        if (sigmaFilter != null) {
            sigmaFilter.setSigma(10.0f * params.getParamValue("abstractness"));
        }
        if (composeFilter != null) {
            composeFilter.setSigma(15.0f * params.getParamValue("abstractness"));
        }
    }

    @Override
    public int getState() {
        return 1;
    }
}
