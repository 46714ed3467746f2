/*
 * Contract for a GL shader program: compile and destroy its lifecycle, make it current with use or
 * unuse, set uniforms by name, bind textures to named samplers and manage a viewport. In
 * ShaderProgram, uniform setters send values through glUniform, which applies to the current
 * program, so use() must come first.
 */
package com.prilaren.vavcomposition.gl2;

import java.nio.FloatBuffer;

public interface GlProgram {
    boolean isInUse();

    void use();

    void unuse();

    /**
     * In ShaderProgram this gives each sampler its own texture unit and points the sampler uniform
     * at that unit.
     */
    void bindTexture(String samplerName, TextureBase texObj);

    void setUniform3f(String name, float values_0, float values_1, float values_2);

    void setUniform4f(String name, float values_0, float values_1, float values_2, float values_3);

    void setUniform2f(String name, float values_0, float values_1);  // 直接传float

    void setUniform1f(String name, float value);

    void setUniform4fvArray(String name, int count, float[] values, int offset);

    void setUniform4fvBuffer(String name, int count, FloatBuffer values);

    void setUniform3fvArray(String name, int count, float[] values, int offset);

    void setUniform3fvBuffer(String name, int count, FloatBuffer values);

    void setUniform2fv(String name, int count, FloatBuffer values);

    void setUniform2fvArray(String name, int count, float[] values, int offset);

    void setUniform1fv(String name, int count, FloatBuffer values);

    void setUniform1i(String name, int value);

    void setUniform2i(String name, int values_0, int values_1);  // 注意此接口用int传值, 不同于上面的float接口

    void setUniform3i(String name, int values_0, int values_1, int values_2);  // 注意此接口用int传值, 不同于上面的float接口

    void setUniform4i(String name, int values_0, int values_1, int values_2, int values_3);  // 注意此接口用int传值, 不同于上面的float接口

    void setUniformMatrix4fv(String name, int count, FloatBuffer value);  //   feed buffer

    void setUniformMatrix3fv(String name, int count, FloatBuffer value);  //   feed buffer

    void setUniformMatrix2fv(String name, int count, FloatBuffer value);  //   feed buffer

    /**
     * In ShaderProgram this applies the viewport between fbo.begin() and fbo.end().
     */
    void runScoped(Bindable fbo);

    void applyViewport();

    /**
     * In ShaderProgram this only records the bounds; applyViewport issues them to GL.
     */
    void setViewport(int x, int y, int width, int height);

    void destroy();

    /**
     * In ShaderProgram this returns false when linking yields id 0, and throws if the program is
     * already compiled.
     */
    boolean compile();

    int id();  //id = 0 表示program无效

    String getVertexSource();

    String getFragmentSource();

    boolean isInitialized();

    void setDebugFlags(boolean enabled, int flags);
}
