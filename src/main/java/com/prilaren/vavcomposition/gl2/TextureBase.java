package com.prilaren.vavcomposition.gl2;

/**
 * Common GL texture handle; bind and unbind use getTarget().
 */
public interface TextureBase {
    /**
     * 获取纹理 id 值
     *
     * @return 纹理id
     */
    int id();

    /**
     * 给纹理设置参数
     *
     * @param params 参数对象{@link TextureParams}
     */
    boolean applyParams(TextureParams params);

    /**
     * 解绑该纹理到 {@link GLES20#GL_TEXTURE_2D 或其他绑定目标}
     */
    void unbind();

    /**
     * 绑定该纹理到 {@link GLES20#GL_TEXTURE_2D 或其他绑定目标}
     */
    void bind();

    /**
     * 获取该纹理适配器对象
     *
     * @return 纹理适配器对象 {@link RenderTarget}
     */
    RenderTarget getRenderTarget();

    /**
     * 获取该纹理参数
     *
     * @return 纹理的参数对象 {@link TextureParams}
     */
    TextureParams getParams();

    /**
     * 设置该纹理参数
     *
     * @param textureParams 纹理的参数对象 {@link TextureParams}<br>
     *
     */
    void setParams(TextureParams textureParams);

    /**
     * 该纹理是否已经初始化
     *
     * @return 已初始化:true<br>
     * 未初始化:false
     */
    boolean isInitialized();

    /**
     * 销毁该纹理
     */
    void destroy();

    /**
     * 绑定适配器类
     */
    void setRenderTarget(RenderTarget renderTarget);

    /**
     * 是否绑定适配器类
     */
    boolean hasRenderTarget();

    /**
     * 获取纹理类型
     *
     * @return 纹理类型 例:{@link GLES20#GL_TEXTURE_2D}
     */
    int getTarget();

    /**
     * 获取纹理绑定类型
     *
     * @return 纹理绑定的类型 例:{@link GLES20#GL_TEXTURE_BINDING_2D}
     */
    int getBindingTarget();
}
