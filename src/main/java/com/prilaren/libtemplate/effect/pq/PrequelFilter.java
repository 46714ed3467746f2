/*
 * Wraps a GLES20 shader program that draws one full-screen quad sampling any number of input
 * textures, and gives it an `iResolution` vec2 and a `uParams` float array. `draw` switches to the
 * program and first calls the `onBindUniforms` hook so subclasses can set their own uniforms. It
 * then sets the shared uniforms, binds input i to texture unit i, draws four strip vertices and
 * resets the program. It relies on the attribute and uniform locations that `initLocations` reads
 * from `programId`.
 */
package com.prilaren.libtemplate.effect.pq;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter2.BaseEffectFilter;
import com.prilaren.libtemplate.texture.BufferUtil;

public class PrequelFilter extends BaseEffectFilter {
    private static final String TAG = "PrequelFilter";

    protected int positionLocation;
    protected int texCoordLocation;
    private int resolutionLocation;
    private int paramsLocation;

    public PrequelFilter() {
        this("prequel_vs.glsl", "prequel_default_fs.glsl");
    }

    public PrequelFilter(String fs) {
        this("prequel_vs.glsl", fs);
    }

    public PrequelFilter(String vs, String fs) {
        super(vs, fs, "glsltp/effect/star/");
    }

    @Override
    protected void initLocations() {
        // Locations are cached once per program; a name the shader does not declare yields -1, and
        // GL ignores uniform writes to -1.
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        paramsLocation = GLES20.glGetUniformLocation(programId, "uParams");
    }

    /**
     * Empty hook, called while this program is in use and before the shared uniforms and textures
     * are set.
     */
    protected void onBindUniforms(int[] resources, int width, int height, float[] params) {

    }

    public void draw(int[] resources, int width, int height, float[] params) {
        GLES20.glUseProgram(programId);

        onBindUniforms(resources, width, height, params);

        GLES20.glUniform2f(resolutionLocation, (float) width, (float) height);

        // A null or empty array skips the upload, so `uParams` keeps whatever value the program
        // last held.
        if (params != null && params.length > 0) {
            GLES20.glUniform1fv(paramsLocation, params.length, params, 0);
        }

        for (int i = 0; i < resources.length; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            int resource = resources[i];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resource);
            String name = "inputImageTexture";
            // Sampler names follow the index: 0 gives inputImageTexture, 1 gives
            // inputImageTexture2, 2 gives inputImageTexture3.
            if (i != 0) {
                name += (i + 1);
            }
            // Looks up the location on every draw rather than caching it, since the number of
            // inputs can change between calls.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, name), i);
        }

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex, so the stride is 2 * 4 = 8 bytes; the same layout applies to the
        // texture coordinates.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);

        // 指定纹理坐标属性
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);

        // 绘制四边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 禁用属性数组
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // 重置状态
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Only the unit activated last in the loop is unbound here; lower units keep their
        // textures.
        GLES20.glUseProgram(0);
    }

}
