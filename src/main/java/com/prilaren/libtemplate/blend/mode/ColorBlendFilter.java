/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pscolorblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class ColorBlendFilter extends IntensityBlendFilter {
    public ColorBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pscolorblend.glsl"), intensity);
    }
}
