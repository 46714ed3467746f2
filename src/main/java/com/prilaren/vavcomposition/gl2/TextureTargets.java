package com.prilaren.vavcomposition.gl2;

import android.opengl.GLES11Ext;

/**
 * GL targets of the textures that are not GL_TEXTURE_2D: the external (OES) textures that
 * decoders and cameras write into.
 */
public final class TextureTargets {
    private static final int GL_TEXTURE_BINDING_EXTERNAL_OES = 0x8D67;

    public static int getTarget(TextureInfo texture) {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public static int getBindingTarget(TextureInfo texture) {
        return GL_TEXTURE_BINDING_EXTERNAL_OES;
    }
}
