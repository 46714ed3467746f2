/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psdifferenceblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class DifferenceBlendFilter extends IntensityBlendFilter {
    public DifferenceBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psdifferenceblend.glsl"), intensity);
    }
}
