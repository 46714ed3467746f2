/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psscreenblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class ScreenBlendFilter extends IntensityBlendFilter {
    public ScreenBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psscreenblend.glsl"), intensity);
    }
}
