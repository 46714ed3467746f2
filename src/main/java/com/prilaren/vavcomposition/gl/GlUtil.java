/*
 * Static helpers used on a thread with a current GL context. They clear the target, drain or check
 * GL errors, and compile and link shader programs. They also copy frame buffer pixels into
 * bitmaps, cap sizes at the texture limit, and map pixel positions to GL coordinates. The texture
 * limit is queried once and kept in a static shared by every context. Program building reports
 * failure as 0 with the reason logged, while checkGlError throws.
 */
package com.prilaren.vavcomposition.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.layout.FloatSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL helpers of the composition engine: error checks, program building, pixel reads and the
 * texture size limit.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * 0 until the first query; the cached value then serves every later call and context.
     */
    private static int maxTextureSize;

    /**
     * Clears the bound target to the colour (ARGB int).
     */
    public static void clearColor(int color) {
        // Example: 0x80FF0000 clears to red 1, green 0, blue 0 and alpha about 0.5.
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Drains the GL error queue; true when there was an error, which is logged with op.
     */
    public static boolean hasGlError(String op) {
        boolean found = false;
        int error;
        // GL can hold several error flags, so this loops until GL_NO_ERROR; checkGlError reads
        // only the first.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            found = true;
        }
        return found;
    }

    /**
     * Throws a RuntimeException when a GL error is pending.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void logGlError(String op) {
        hasGlError(op);
    }

    /**
     * Compiles and links a program; 0 when a step fails (the reason is logged).
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e(TAG, "glCreateProgram failed");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Attached shaders are only marked for deletion and live as long as the program, so
        // deleting them here frees them along with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads an RGBA region of the bound frame buffer into a new bitmap (rows bottom up, as GL
     * gives them).
     */
    public static Bitmap createBitmapFromPixels(int x, int y, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        readFrameToBitmap(bitmap, x, y, width, height);
        return bitmap;
    }

    /**
     * Reads an RGBA region of the bound frame buffer into bitmap, which must be ARGB_8888 and at
     * least that large.
     */
    public static void readFrameToBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // glReadPixels writes tightly packed RGBA rows. The buffer is also sized for the bitmap's
        // own layout, so rows can be spread out in place.
        ByteBuffer buffer = ByteBuffer.allocateDirect(Math.max(width * height * 4, bitmap.getByteCount()))
                .order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int rowBytes = bitmap.getRowBytes();
        if (rowBytes != width * 4) {
            byte[] row = new byte[width * 4];
            // Rows move from the last upward because each target offset r × rowBytes is at or past
            // its source r × width × 4. For example, width 3 with rowBytes 16 moves row 1 from
            // byte 12 to 16, and row 0 stays.
            for (int r = height - 1; r >= 0; r--) {
                buffer.position(r * width * 4);
                buffer.get(row);
                buffer.position(r * rowBytes);
                buffer.put(row);
            }
        }
        // copyPixelsFromBuffer reads from the buffer's position, so it must be back at 0.
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }

    /**
     * GL_MAX_TEXTURE_SIZE of the current context, read once; with halve, half of it, leaving
     * room for double-size buffers.
     */
    public static int getMaxTextureSize(boolean halve) {
        if (maxTextureSize == 0) {
            int[] value = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
            // A non-positive query result falls back to 2048. For example, a limit of 4096 gives
            // 2048 with halve.
            maxTextureSize = value[0] > 0 ? value[0] : 2048;
        }
        return halve ? maxTextureSize / 2 : maxTextureSize;
    }

    public static boolean isSizeWithinLimit(int width, int height, boolean halve) {
        int max = getMaxTextureSize(halve);
        return width <= max && height <= max;
    }

    /**
     * Scales size down, keeping its aspect, until neither side exceeds the texture limit.
     */
    public static void fitToMaxTextureSize(FloatSize size, boolean halve) {
        int max = getMaxTextureSize(halve);
        float longest = Math.max(size.getWidth(), size.getHeight());
        // Example: 6000 × 3000 with a limit of 4096 scales by about 0.683 to 4096 × 2048. Sizes
        // already within the limit are left as they are.
        if (longest > max) {
            float scale = max / longest;
            size.set(size.getWidth() * scale, size.getHeight() * scale);
        }
    }

    /**
     * GL fence objects need OpenGL ES 3, which EglCore asks for when the device has it.
     */
    public static boolean isFenceSyncSupported() {
        ActivityManager am = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x30000 means ES 3.0.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    /**
     * Pixel position 0..size to GL coordinate -1..1.
     */
    public static float pixelToGl(float pixel, int size) {
        // Example with size 1000: pixel 0 gives -1, 500 gives 0 and 1000 gives 1.
        return pixel / size * 2f - 1f;
    }

    public static float pixelToGlInt(int pixel, int size) {
        // The float cast comes first so pixel / size is not integer division, which would give
        // only -1 or 1.
        return pixelToGl((float) pixel, size);
    }

    /**
     * Pixel position counted downwards, 0..size, to GL coordinate 1..-1.
     */
    public static float pixelToGlInverse(float pixel, int size) {
        // Example with size 1000: pixel 0 gives 1, 250 gives 0.5 and 1000 gives -1, flipping the y
        // axis for top-down pixel rows.
        return 1f - pixel / size * 2f;
    }

    public static float pixelToGlInverseInt(int pixel, int size) {
        return pixelToGlInverse((float) pixel, size);
    }
}
