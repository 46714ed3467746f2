/*
 * Builds an IntensityBlendFilter from the shader text EncryptShaderUtil returns for
 * psoverlayblend.glsl, passing intensity through unchanged.
 */
package com.prilaren.libtemplate.blend.mode;

import com.prilaren.libtemplate.blend.IntensityBlendFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class OverlayBlendFilter extends IntensityBlendFilter {
    public OverlayBlendFilter(float intensity) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/ps/psoverlayblend.glsl"), intensity);
    }
}
