/*
 * An immutable set of minification and magnification filters plus S and T wrap modes, with both
 * the default constant and the no-arg constructor using linear filtering and clamp-to-edge.
 * applyTo binds the texture, sets all four glTexParameteri values on its target, and unbinds it.
 */
package com.prilaren.vavcomposition.gl2;

import android.opengl.GLES20;

/**
 * 纹理参数对象<br>
 * 参数:<br>
 * 缩小时:{@link GLES20#GL_TEXTURE_MIN_FILTER}<br>
 * 放大时:{@link GLES20#GL_TEXTURE_MAG_FILTER}<br>
 * 水平方向:{@link GLES20#GL_TEXTURE_WRAP_S}<br>
 * 垂直方向:{@link GLES20#GL_TEXTURE_WRAP_T}
 */
public final class TextureParams {
    /**
     * Holds the same values as the no-arg constructor.
     */
    public static final TextureParams DEFAULT =
            new TextureParams(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    public final int minFilter;
    public final int magFilter;
    public final int wrapS;
    public final int wrapT;

    public TextureParams() {
        this(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    public TextureParams(int minFilter,
                         int magFilter,
                         int wrapS,
                         int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    /**
     * 给指定纹理对象设置该参数对象的参数
     *
     * @param texObj 纹理对象 {@link TextureBase}
     */
    public void applyTo(TextureBase texObj) {
        // The texture must be bound because glTexParameteri applies to whatever texture is bound
        // to the target on the active unit.
        int textureTarget = texObj.getTarget();
        texObj.bind();
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        texObj.unbind();
    }

}
