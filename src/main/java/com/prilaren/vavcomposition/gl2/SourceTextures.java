package com.prilaren.vavcomposition.gl2;

/**
 * Static helper over TextureBase.
 */
public final class SourceTextures {

    /**
     * 该纹理是否已绑定 {@link RenderTarget}
     *
     * @param texture 纹理对象
     * @return 是:true<br>
     * 否:false
     */
    public static boolean hasRenderTarget(TextureBase texture) {
        // Throws if texture is null.
        return texture.getRenderTarget() != null;
    }
}
