/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psnormalblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class NormalBlendFilter extends IntensityBlendFilter {
    public NormalBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psnormalblend.glsl"), intensity);
    }
}
