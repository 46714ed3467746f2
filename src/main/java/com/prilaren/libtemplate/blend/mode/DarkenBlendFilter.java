/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psdarkenblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class DarkenBlendFilter extends IntensityBlendFilter {
    public DarkenBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psdarkenblend.glsl"), intensity);
    }
}
