/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pspinlightblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class PinLightBlendFilter extends IntensityBlendFilter {
    public PinLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pspinlightblend.glsl"), intensity);
    }
}
