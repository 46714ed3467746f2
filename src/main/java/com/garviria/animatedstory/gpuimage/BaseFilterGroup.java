package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

import com.garviria.animatedstory.common.GlUtil;

import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the photo filters: one GL program that draws its input texture through a fragment
 * shader onto a full-screen quad. The program is made lazily on the GL thread (ifNeedInit), so a
 * filter can be built and set up on the UI thread; uniform changes are queued in runOnDrawTasks
 * and sent right after glUseProgram at the next draw. destroy() drops the program so that the
 * filter can be initialized again in another GL context (preview surface, offscreen export).
 */
public class BaseFilterGroup {
    /**
     * Passes the quad corners through unchanged and hands the texture coordinates on to the
     * fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Samples the input texture unchanged; subclasses pass their own fragment shader.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * GL calls waiting for the next draw of this filter; any thread may add to it.
     */
    public final List<Runnable> runOnDrawTasks = Collections.synchronizedList(new LinkedList<Runnable>());
    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    private int positionLocation;
    private int inputTextureLocation;
    private int texCoordLocation;
    private int outputWidth;
    private int outputHeight;
    private boolean initialized;

    public BaseFilterGroup() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public BaseFilterGroup(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Needs the GL context the filter will draw in. */
    public void ifNeedInit() {
        // initialized is set before onInitialized, so any setup queued there through runOnDraw
        // runs at the next draw.
        if (!initialized) {
            onInit();
            initialized = true;
            onInitialized();
        }
    }

    public void onInit() {
        program = GlUtil.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
    }

    public void onInitialized() {
    }

    /** Deletes the program in the current GL context; the next draw initializes it again. */
    public void destroy() {
        initialized = false;
        // This must run with the context that made the program current.
        GLES20.glDeleteProgram(program);
        program = 0;
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Draws textureId into the bound framebuffer with the given quad and texture coordinates. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, because glUniform writes to the
        // current program.
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        // Queued tasks still run when the filter is not initialized, but nothing is drawn.
        if (!initialized) {
            return;
        }
        // The rewind matters because glVertexAttribPointer reads from the buffer's position. There
        // are two floats per vertex and four vertices for the strip.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The input texture uses unit 0, so extra textures bound in onDrawArraysPre need other
        // units.
        GLES20.glUniform1i(inputTextureLocation, 0);
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Hook for filters that bind more textures before the quad is drawn. */
    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        // Holding the list's lock while draining blocks adders on other threads until the queue is
        // empty.
        synchronized (runOnDrawTasks) {
            while (!runOnDrawTasks.isEmpty()) {
                runOnDrawTasks.remove(0).run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return program;
    }

    protected void runOnDraw(Runnable runnable) {
        runOnDrawTasks.add(runnable);
    }

    /**
     * location must come from this filter's current program. The value is applied at the next
     * onDraw.
     */
    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap reads the array when the task runs, so changes made to it
                // before the draw are sent.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }
}
