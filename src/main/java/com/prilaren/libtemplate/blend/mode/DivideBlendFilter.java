/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psdivideblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class DivideBlendFilter extends IntensityBlendFilter {
    public DivideBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psdivideblend.glsl"), intensity);
    }
}
