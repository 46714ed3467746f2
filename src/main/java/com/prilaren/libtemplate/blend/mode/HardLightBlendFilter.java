/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pshardlightblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class HardLightBlendFilter extends IntensityBlendFilter {
    public HardLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pshardlightblend.glsl"), intensity);
    }
}
