/*
 * Shared GL helpers for the template renderers. It provides static direct buffers for a
 * full-screen quad, identity and y-flip matrices, and shader compile and link that throw on
 * failure. It also uploads and reads back bitmaps, computes a centre crop and checks for GL ES 3
 * support. The program, texture and read-back methods make GL calls and need a current GL context
 * on the calling thread.
 */
package com.prilaren.libtemplate.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.prilaren.libtemplate.TemplateContextHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Buffers, matrices, programs and textures shared by the template renderers.
 */
public class BufferUtil {

    /**
     * Shared mutable arrays; callers pass them to GL and must not write into them.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    // Flips y, for drawing a frame-buffer texture straight to the screen.
    public static final float[] SCREEN_VERTEX_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        Matrix.setIdentityM(SCREEN_VERTEX_MATRIX, 0);
        Matrix.scaleM(SCREEN_VERTEX_MATRIX, 0, 1f, -1f, 1f);
    }

    // Full-screen quad as a triangle strip, two floats per vertex.
    public static final FloatBuffer VERTEX_BUFFER = createFloatBuffer(new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f});
    /**
     * Matches VERTEX_BUFFER vertex by vertex, so texture coordinate (0,0) lands at clip (-1,-1),
     * the bottom-left.
     */
    public static final FloatBuffer TEX_COORD_BUFFER = createFloatBuffer(new float[]{
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f});
    // Two triangles of a quad whose vertices run 0 bottom-left, 1 bottom-right, 2 top-right, 3
    // top-left.
    public static final ShortBuffer QUAD_INDICES = createShortBuffer(new short[]{0, 1, 2, 0, 2, 3});

    /**
     * GL reads client arrays through a native pointer, so the buffer is direct and in native byte
     * order. put leaves the position at the end, so position(0) rewinds it and GL reads from the
     * first value.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        return createFloatBuffer(values);
    }

    /**
     * Same layout rules as createFloatBuffer, with four bytes per int.
     */
    public static IntBuffer toIntBuffer(int[] values) {
        IntBuffer buffer = ByteBuffer.allocateDirect(values.length * Integer.BYTES)
                .order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    private static ShortBuffer createShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * Short.BYTES)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Compiles and links a program; throws a RuntimeException with the GL log when a step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            throw new RuntimeException("glCreateProgram failed: 0x" + Integer.toHexString(GLES20.glGetError()));
        }
        // The shaders are deleted right after linking; GL only flags attached shaders and frees
        // them with the program, so the program stays valid.
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // A failed link deletes the program before throwing, so no half-built program id is
        // returned.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link failed: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("glCreateShader failed: 0x" + Integer.toHexString(GLES20.glGetError()));
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 is GL_FALSE, a failed compile; the shader is deleted and its log becomes the exception
        // message.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile failed: " + log);
        }
        return shader;
    }

    /**
     * Uploads the bitmap to a new linear, edge-clamped 2D texture and returns its id.
     */
    public static int createTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // A non-mipmap minifying filter and clamp-to-edge wrap keep the texture complete in GL ES
        // 2.0 without mipmaps and with sizes that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static void deleteTextures(int[] textures) {
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    /**
     * Reads an RGBA region of the bound frame buffer into a bitmap, rows bottom up as GL gives them.
     */
    public static Bitmap readBitmap(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Four bytes per RGBA pixel; ARGB_8888 stores its bytes in R, G, B, A order in memory, so
        // copyPixelsFromBuffer takes them unchanged.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // Resets the position before copyPixelsFromBuffer, which reads from the current position.
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Centre crop of a source of aspect ratio srcRatio (w / h) to the aspect ratio dstRatio, as
     * fractions {x, y, width, height} of the source.
     */
    public static float[] computeCrop(float srcRatio, float dstRatio) {
        // Wider source: srcRatio 16/9 to dstRatio 1 gives w = 0.5625 and {0.21875, 0, 0.5625, 1},
        // cutting the sides. Taller or equal: srcRatio 0.5 to 1 gives h = 0.5 and {0, 0.25, 1,
        // 0.5}, and equal ratios give {0, 0, 1, 1}.
        if (srcRatio > dstRatio) {
            float w = dstRatio / srcRatio;
            return new float[]{(1f - w) / 2f, 0f, w, 1f};
        }
        float h = srcRatio / dstRatio;
        return new float[]{0f, (1f - h) / 2f, 1f, h};
    }

    public static boolean isGles3Supported() {
        // TemplateContextHolder.context must be set beforehand; a missing ActivityManager reports
        // false.
        android.app.ActivityManager am = (android.app.ActivityManager) TemplateContextHolder.context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 is ES 3.0.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }
}
