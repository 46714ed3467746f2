/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pshueblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class HueBlendFilter extends IntensityBlendFilter {
    public HueBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pshueblend.glsl"), intensity);
    }
}
