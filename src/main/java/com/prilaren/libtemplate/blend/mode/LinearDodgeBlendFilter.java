/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pslineardodgeblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class LinearDodgeBlendFilter extends IntensityBlendFilter {
    public LinearDodgeBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pslineardodgeblend.glsl"), intensity);
    }
}
