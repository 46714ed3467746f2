/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psvividlightblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class VividLightBlendFilter extends IntensityBlendFilter {
    public VividLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psvividlightblend.glsl"), intensity);
    }
}
