/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pscolorburnblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class ColorBurnBlendFilter extends IntensityBlendFilter {
    public ColorBurnBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pscolorburnblend.glsl"), intensity);
    }
}
