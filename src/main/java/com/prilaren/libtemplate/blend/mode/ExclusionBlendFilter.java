/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psexclusionblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class ExclusionBlendFilter extends IntensityBlendFilter {
    public ExclusionBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psexclusionblend.glsl"), intensity);
    }
}
