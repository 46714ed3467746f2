/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pslightenblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class LightenBlendFilter extends IntensityBlendFilter {
    public LightenBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pslightenblend.glsl"), intensity);
    }
}
