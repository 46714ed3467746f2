/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pssoftlightblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class SoftLightBlendFilter extends IntensityBlendFilter {
    public SoftLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pssoftlightblend.glsl"), intensity);
    }
}
