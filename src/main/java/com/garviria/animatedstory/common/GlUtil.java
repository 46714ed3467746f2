/*
 * Static OpenGL ES 2.0 helpers: compiling and linking shader programs, creating 2D or external-OES
 * textures with linear filtering and edge clamping, and wrapping coordinate arrays in direct float
 * buffers. They also load shader text from raw resources and copy framebuffer pixels into a
 * Bitmap. The GL calls act on whichever context is current on the calling thread, so callers must
 * make one current first. The matrices and quad buffers are built once at class load and shared by
 * every caller, so writing into them changes them for everyone.
 */
package com.garviria.animatedstory.common;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.Matrix;

import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.utils.AppHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * OpenGL 工具类
 *
 * Shader 编译 创建图像 OES 纹理工具
 */
public class GlUtil {

    public static final String TAG = "GlUtil";
    //    float是个数据的量度大小单位，占用4个字节，float数据后要加个字母f。
    public static final int FLOAT_SIZE_BYTES = 4;

    /**
     * Both arrays are public and mutable and are filled once in the static block below; a caller
     * needing its own matrix to modify should take one from createIdentityMatrix.
     */
    public static final float[] identityMatrix = new float[16];
    public static final float[] flipMatrix = new float[16];
    static {
//        设置单位矩阵
        Matrix.setIdentityM(identityMatrix, 0);

        // Translating and then scaling gives M = T·S, so a point's y is negated first and then
        // shifted up by one, which maps y to 1 − y: texture coordinate 0.25 becomes 0.75.
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(flipMatrix, 0, 1f, -1f, 1f);
    }
    /**
     * Reads and clears one GL error flag. On an error it only shows a generic toast and returns,
     * so the caller carries on with its next GL step.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            ToastUtil.showShortToastNow("Creation failed. Try again later");
        }
    }

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A handle to the program, or -1 on failure.
     *
     * 创建程序
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // 1. 加载顶点着色器
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // loadShader reports failure as 0, which is turned into this method's own failure value of
        // -1.
        if (vertexShader == 0) {
            return -1;
        }
        // 2. 加载片段着色器
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return -1;
        }
        // 3. 创建程序
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        // 4. 着色器与程序关联
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        // 5. 链接
        GLES20.glLinkProgram(program);
        // 6. 处理链接错误
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Linking can fail even when both shaders compiled. The program is then deleted and -1 is
        // returned, so callers never receive a handle to a program that failed to link.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String msg = "Could not link program: " + GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = -1;
        }

        return program;
    }

    /**
     * Compiles the provided shader source.
     *
     * @return A handle to the shader, or 0 on failure.
     *
     * 编译shader
     */
    public static int loadShader(int shaderType, String source) {
        // 1. 创建
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        // 2. 传入源码编译
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        // 3. 处理编译错误
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A zero compile status means compilation failed; the shader is deleted and 0 is returned,
        // the value createProgram checks for.
        if (compiled[0] == 0) {
            String tp = "Could not compile shader " + shaderType + ":";
            String log = " " + GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Returns a new array on each call, so the caller can write into it without touching the
     * shared identityMatrix.
     */
    public static float[] createIdentityMatrix(){
        return new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1
        };
    }

    /**
     *
     * createTextureObject: 创建纹理id
     */
    public static int createTextureObject(boolean isOes) {
        // All four parameters below are set on whichever target is chosen here. The new texture is
        // left bound on return, and createImageTexture relies on that.
        int type = isOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        int[] textures = new int[1];
        // 1. 创建纹理
        GLES20.glGenTextures(1, textures, 0);
        //绑定纹理，告知GPU，后续的纹理操作都是针对它的
        GLES20.glBindTexture(type, textures[0]);
//        纹理过滤
        //参数1：纹理类型
        //参数2：纹理缩放，GL_TEXTURE_MAG_FILTER 放大过滤，GL_TEXTURE_MIN_FILTER 缩小过滤
        //参数3: GL_LINEAR 线性采样。使用像素颜色加权平均值。
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
//        设置环绕方式
//        CLAMP_TO_EDGE：边缘进行拉伸。
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * glTexImage2D fills the currently bound texture, so it must come after createTextureObject.
     * format serves as both the internal and the pixel format with one byte per channel, so data
     * needs width × height × channels bytes: 4 × 4 RGBA takes 64.
     */
    public static int createImageTexture(ByteBuffer data, int width, int height, int format) {
        // 创建纹理
        int textureId = createTextureObject(false);
        // 分配内存
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        return textureId;
    }

    public static int createOesTexture() {
        return createTextureObject(true);
    }

    /**
     * GL reads vertex data through a direct buffer in the platform's byte order; 8 coordinates
     * take 32 bytes. position(0) rewinds the buffer after put, so reads start at the first value.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
//        分配内存空间,每个浮点型占4字节空间
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * FLOAT_SIZE_BYTES);
//        设置由硬件决定
        bb.order(ByteOrder.nativeOrder());
//        从byte buffer中产生一个float buffer
        FloatBuffer floatBuffer = bb.asFloatBuffer();
//        添加坐标
        floatBuffer.put(coords);
//        设置buffer，从第一个坐标开始读
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * A '\n' is re-added after each line, which keeps the shader's line structure. An IOException
     * returns null rather than partial text. AppHolder.context must already be set.
     */
    public static String readTextFileFromRaw(int resourceId) {
        InputStream inputStream = AppHolder.context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return body.toString();
    }

    public static void logVersionInfo() {
        String vendor = "vendor  : " + GLES20.glGetString(GLES20.GL_VENDOR);
        String renderer = "renderer: " + GLES20.glGetString(GLES20.GL_RENDERER);
        String version = "version : " + GLES20.glGetString(GLES20.GL_VERSION);
    }

    /**
     * Corners are stored as x,y pairs. Each texture coordinate array below lists its corners in
     * the same order, so entry k of each array belongs to the same corner.
     */
    private static final float FULL_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f, // 0 bottom left
            1.0f, -1.0f, // 1 bottom right
            -1.0f, 1.0f, // 2 top left
            1.0f, 1.0f, // 3 top right
    };

    // Lower half of the screen.
    private static final float BOTTOM_HALF_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f, // 0 bottom left
            1.0f, -1.0f, // 1 bottom right
            -1.0f, 0.0f, // 2 middle left
            1.0f, 0.0f, // 3 middle right
    };

    public static final FloatBuffer FULL_RECTANGLE_BUF = createFloatBuffer(FULL_RECTANGLE_COORDS);

    /**
     * Same corners as FULL_RECTANGLE_TEX_COORDS, but each s is replaced by 1 − s while t is kept,
     * which mirrors the image left to right.
     */
    public static final float[] ROTATED_TEX_COORDS = new float[]{
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private static final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f, // 0 bottom left
            1.0f, 0.0f, // 1 bottom right
            0.0f, 1.0f, // 2 top left
            1.0f, 1.0f // 3 top right
    };

    public static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);


    /**
     * Each t is replaced by 1 − t compared with FULL_RECTANGLE_TEX_COORDS, the same vertical flip
     * that flipMatrix applies.
     */
    private static final float FULL_RECTANGLE_FLIPPED_TEX_COORDS[] = {
            0.0f, 1.0f, // 0 bottom left
            1.0f, 1.0f, // 1 bottom right
            0.0f, 0.0f, // 2 top left
            1.0f, 0.0f // 3 top right
    };
    public static final FloatBuffer FULL_RECTANGLE_FLIPPED_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_FLIPPED_TEX_COORDS);

    // Reads RGBA pixels, swaps red and blue and flips the rows vertically.
    public Bitmap readPixelsToBitmap(int x, int y, int width, int height) {
        int[] buf = new int[width * height];
        int[] bt = new int[width * height];
        IntBuffer ib = IntBuffer.wrap(buf);
        ib.position(0);
        try {
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int pix = buf[i * width + j];
                    // The byte in bits 16–23 and the byte in bits 0–7 trade places, and the other
                    // two bytes stay put: 0x11223344 becomes 0x11443322.
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int argb = (pix & 0xff00ff00) | pr | pb;
                    // GL returns the bottom row first. Row i therefore goes to row height − 1 − i,
                    // so with height 4, row 0 lands in row 3.
                    bt[(height - i - 1) * width + j] = argb;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
    }
}
