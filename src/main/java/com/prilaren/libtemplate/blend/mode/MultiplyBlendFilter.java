/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psmultiplyblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class MultiplyBlendFilter extends IntensityBlendFilter {
    public MultiplyBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psmultiplyblend.glsl"), intensity);
    }
}
