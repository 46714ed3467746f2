/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psopacityblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class OpacityBlendFilter extends IntensityBlendFilter {
    public OpacityBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psopacityblend.glsl"), intensity);
    }
}
