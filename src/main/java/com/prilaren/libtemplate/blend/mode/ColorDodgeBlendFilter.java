/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pscolordodgeblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class ColorDodgeBlendFilter extends IntensityBlendFilter {
    public ColorDodgeBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pscolordodgeblend.glsl"), intensity);
    }
}
