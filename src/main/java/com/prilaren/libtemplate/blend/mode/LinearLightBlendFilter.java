/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * pslinearlightblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class LinearLightBlendFilter extends IntensityBlendFilter {
    public LinearLightBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/pslinearlightblend.glsl"), intensity);
    }
}
