/*
 * Owns one shader program for drawing indexed, textured and optionally lit meshes, and exposes
 * setters for its attributes, uniforms and three texture units. A caller runs useProgram first,
 * which compiles the program on first use and caches its locations. The setters and bind methods
 * then write into that current program, and drawShortElements or drawIntElements issue the draw.
 * unuseProgram detaches the program, and release deletes it so that the next useProgram builds it
 * again.
 */
package com.prilaren.libtemplate.gl.render;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class DrawContext {
    private static final String TAG = "Template3DFilterLog";

    /**
     * 0 means the program is not compiled yet or has been released; useProgram and release both
     * check it.
     */
    private int programId = 0;
    /**
     * Both shader sources are read from assets when this object is constructed, not when the
     * program is compiled.
     */
    private final String vertexShader = EncryptShaderUtil.instance.
            getShaderStringFromAsset("glsltp/template3dvs.glsl");
    private final String fragmentShader = EncryptShaderUtil.instance
            .getShaderStringFromAsset("glsltp/template3dfs.glsl");

    private int aPosLoc;
    private int aTexCoordLoc;
    private int normalLoc;

    private int perspectiveLoc;
    private int lightModeLoc;
    private int viewLoc;
    private int modelLoc;
    private int viewportSizeLoc;
    private int viewPosLoc;
    private int shininessLoc;
    private int alphaLoc;
    private int blendModeLoc;
    private int maskModeLoc;

    private int textureLoc;
    private int maskTextureLoc;
    private int baseTextureLoc;

    private int dirLightAmbientLoc;
    private int dirLightDiffuseLoc;
    private int dirLightSpecularLoc;
    private int dirLightDirectionLoc;

    /**
     * Runs once per compiled program, because locations belong to one program id and must be
     * fetched again after release and recompilation.
     */
    private void initLocations() {
        aPosLoc = GLES20.glGetAttribLocation(programId, "aPos");
        aTexCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");

        perspectiveLoc = GLES20.glGetUniformLocation(programId, "perspective");
        viewLoc = GLES20.glGetUniformLocation(programId, "view");
        modelLoc = GLES20.glGetUniformLocation(programId, "model");
        alphaLoc = GLES20.glGetUniformLocation(programId, "alpha");
        maskModeLoc = GLES20.glGetUniformLocation(programId, "maskMode");
        blendModeLoc = GLES20.glGetUniformLocation(programId, "blendMode");

        viewportSizeLoc = GLES20.glGetUniformLocation(programId, "viewportSize");
        textureLoc = GLES20.glGetUniformLocation(programId, "texture");
        maskTextureLoc = GLES20.glGetUniformLocation(programId, "maskTexture");
        baseTextureLoc = GLES20.glGetUniformLocation(programId, "baseTexture");

        // The lighting locations are fetched here too, including the aNormal attribute that only
        // drawIntElements enables.
        initLightLocations();
    }

    private void initLightLocations() {
        normalLoc = GLES20.glGetAttribLocation(programId, "aNormal");

        lightModeLoc = GLES20.glGetUniformLocation(programId, "lightMode");

        viewPosLoc = GLES20.glGetUniformLocation(programId, "viewPos");
        shininessLoc = GLES20.glGetUniformLocation(programId, "shininess");

        dirLightDirectionLoc = GLES20.glGetUniformLocation(programId, "dirLight.direction");
        dirLightAmbientLoc = GLES20.glGetUniformLocation(programId, "dirLight.ambient");
        dirLightDiffuseLoc = GLES20.glGetUniformLocation(programId, "dirLight.diffuse");
        dirLightSpecularLoc = GLES20.glGetUniformLocation(programId, "dirLight.specular");
    }

    public void setViewportSize(float width, float height) {
        // Like every uniform setter here, this writes into the program currently in use, so
        // useProgram must already have run.
        GLES20.glUniform2f(viewportSizeLoc, width, height);
    }

    public void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void useProgram() {
        // Compilation is lazy. If createProgram throws, the method returns without glUseProgram
        // and programId stays 0, so the next call tries to compile again.
        if (programId == 0) {
            try {
                programId = BufferUtil.createProgram(vertexShader, fragmentShader);
            } catch (RuntimeException e) {
                return;
            }
            initLocations();
        }
        GLES20.glUseProgram(programId);
    }

    public void bindBaseTexture(int texture) {
        // The units are fixed: the main texture is on 0, the mask on 1 and the base on 2. The
        // sampler uniform receives the unit index, not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(baseTextureLoc, 2);
    }

    public void bindMaskTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(maskTextureLoc, 1);
    }

    public void setNormals(FloatBuffer buffer, int dimension) {
        if (buffer == null) {
            return;
        }
        ((Buffer) buffer).position(0);
        // The stride is the packed size of one vertex, so dimension 3 gives 12 bytes. The position
        // is reset first because client-side arrays are read from the buffer's current position.
        GLES20.glVertexAttribPointer(normalLoc, dimension, GLES20.GL_FLOAT, false, Float.BYTES * dimension, buffer);
    }

    public void setTexCoords(FloatBuffer buffer, int dimension) {
        if (buffer == null) {
            return;
        }
        ((Buffer) buffer).position(0);
        GLES20.glVertexAttribPointer(aTexCoordLoc, dimension, GLES20.GL_FLOAT, false, Float.BYTES * dimension, buffer);
    }

    public void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLoc, 0);
    }

    public void setPositions(FloatBuffer buffer, int dimension) {
        if (buffer == null) {
            return;
        }
        ((Buffer) buffer).position(0);
        GLES20.glVertexAttribPointer(aPosLoc, dimension, GLES20.GL_FLOAT, false, Float.BYTES * dimension, buffer);
    }

    /**
     * A null buffer draws nothing. Position and texture coordinates are enabled only for the draw
     * and disabled after it, and normals are not fed on this path.
     */
    public void drawShortElements(ShortBuffer buffer, int count) {
        if (buffer == null) {
            return;
        }

        GLES20.glEnableVertexAttribArray(aPosLoc);
        GLES20.glEnableVertexAttribArray(aTexCoordLoc);
        ((Buffer) buffer).position(0);
        // count is the number of indices, not triangles, so 6 indices draw 2 triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, buffer);
        GLES20.glDisableVertexAttribArray(aPosLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
    }

    public void drawIntElements(IntBuffer buffer, int count) {
        if (buffer == null) {
            return;
        }

        GLES20.glEnableVertexAttribArray(aPosLoc);
        // Unlike drawShortElements, this path also feeds the normal attribute, so setNormals must
        // have supplied data.
        GLES20.glEnableVertexAttribArray(normalLoc);
        GLES20.glEnableVertexAttribArray(aTexCoordLoc);
        ((Buffer) buffer).position(0);
        // GL_UNSIGNED_INT indices need the OES_element_index_uint extension on OpenGL ES 2.0
        // devices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_INT, buffer);
        GLES20.glDisableVertexAttribArray(aPosLoc);
        GLES20.glDisableVertexAttribArray(normalLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
    }

    public void unuseProgram() {
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            // The reset lets a later useProgram compile again and fetch the locations again.
            programId = 0;
        }
    }

    /**
     * These parameters apply to whichever texture is bound to GL_TEXTURE_2D on the active unit, so
     * call this after a bind method. repeat is a wrap mode constant such as GL_REPEAT or
     * GL_CLAMP_TO_EDGE.
     */
    public void setTextureParams(int repeat) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, repeat);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, repeat);
    }

    public void setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLoc, alpha);
    }

    public void setBlendMode(int blendMode) {
        GLES20.glUniform1i(blendModeLoc, blendMode);
    }

    public void setAmbient(float[] ambient) {
        // A null array is ignored and the previous uniform value is kept; an array that is not
        // null must hold at least three floats from index 0.
        if (ambient == null) {
            return;
        }
        GLES20.glUniform3fv(dirLightAmbientLoc, 1, ambient, 0);
    }

    public void setDiffuse(float[] diffuse) {
        if (diffuse == null) {
            return;
        }
        GLES20.glUniform3fv(dirLightDiffuseLoc, 1, diffuse, 0);
    }

    public void setDirLightDirection(float x, float y, float z) {
        GLES20.glUniform3f(dirLightDirectionLoc, x, y, z);
    }

    public void setSpecular(float[] specular) {
        if (specular == null) {
            return;
        }
        GLES20.glUniform3fv(dirLightSpecularLoc, 1, specular, 0);
    }

    public void setLightMode(int mode) {
        GLES20.glUniform1i(lightModeLoc, mode);
    }

    public void setMaskMode(int maskMode) {
        GLES20.glUniform1i(maskModeLoc, maskMode);
    }

    public void setModelMatrix(@NonNull float[] modelMat) {
        // The 16 floats are read column-major because transpose is false.
        GLES20.glUniformMatrix4fv(modelLoc, 1, false, modelMat, 0);
    }

    public void setPerspectiveMatrix(@NonNull float[] perspectiveMat) {
        GLES20.glUniformMatrix4fv(perspectiveLoc, 1, false, perspectiveMat, 0);
    }

    public void setShininess(float shininess) {
        GLES20.glUniform1f(shininessLoc, shininess);
    }

    public void setViewMatrix(@NonNull float[] viewMat) {
        GLES20.glUniformMatrix4fv(viewLoc, 1, false, viewMat, 0);
    }

    public void setViewPos(@NonNull float[] vec) {
        GLES20.glUniform3fv(viewPosLoc, 1, vec, 0);
    }
}
