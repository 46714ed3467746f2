/*
 * A texture whose GL target and binding target are both looked up from TextureTargets, which is
 * passed this object.
 */
package com.prilaren.vavcomposition.gl2;

public class ExternalTexture extends BaseTexture implements TextureInfo {

    @Override
    public int getTarget() {
        return TextureTargets.getTarget(this);
    }

    @Override
    public int getBindingTarget() {
        return TextureTargets.getBindingTarget(this);
    }
}
