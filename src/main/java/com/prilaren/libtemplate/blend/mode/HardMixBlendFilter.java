/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pshardmixblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class HardMixBlendFilter extends IntensityBlendFilter {
    public HardMixBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pshardmixblend.glsl"), intensity);
    }
}
