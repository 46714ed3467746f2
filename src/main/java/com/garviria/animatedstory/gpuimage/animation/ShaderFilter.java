/*
 * Wraps one GLES 2.0 program that draws a full-screen quad sampling an input texture plus up to
 * four extra textures, and feeds it uniforms for parameter arrays, colours, size, time and
 * matrices. The constructor compiles the program and looks up every known uniform, so it needs a
 * current GL context; width and height come from setSize. Each draw sets the viewport, clears,
 * activates the program, runs queued uniform tasks, uploads the stored values, binds textures and
 * draws. It draws either to the current target or, through renderToFrameBuffer, to a framebuffer
 * owned by the filter. Subclasses hook in through the empty on* methods.
 */
package com.garviria.animatedstory.gpuimage.animation;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.garviria.animatedstory.common.GlUtil;
import com.garviria.animatedstory.common.VideoSegment;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShaderFilter {

    private static final String TAG = "AnimationBaseFilter";

    /**
     * Same as VERTEX_SHADER except the texture y is mirrored, so a coordinate of 0.25 samples at
     * 0.75.
     */
    public static final String FLIPPED_VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "   textureCoordinate = vec2(inputTextureCoordinate.x,1.-inputTextureCoordinate.y);\n" +
                    "}";
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "   textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}";

    /**
     * Samples only inputImageTexture at the interpolated coordinate, passing the colour through
     * unchanged.
     */
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "void main() {\n" +
                    "     gl_FragColor = texture2D( inputImageTexture, textureCoordinate);\n" +
                    "}";


    private int uvMatLocation;

    /**
     * Uploaded on every draw to u_TextureParams1 to 5, one float per array element; set through
     * setTextureParams and held by reference, so edits to the array show on the next draw.
     */
    private float[] textureParams1;
    private float[] textureParams2;
    private float[] textureParams3;
    private float[] textureParams4;
    private float[] textureParams5;

    /**
     * Uploaded on every draw to u_SlotParams1 to 5 in the same way as the texture parameter
     * arrays, set through setSlotParams.
     */
    private float[] slotParams1;
    private float[] slotParams2;
    private float[] slotParams3;
    private float[] slotParams4;
    private float[] slotParams5;

    private float[] colors;

    /**
     * Sent as u_Time on every draw when the shader declares that uniform.
     */
    protected float time;

    protected float totalTime;

    private String vertexShader;
    private String fragmentShader;
    /**
     * Becomes 0 after destroy.
     */
    protected int programHandle;

    protected int width;
    protected int height;
    /**
     * Extra texture ids for samplers 2 to 5 on units 1 to 4; -1 means none, so nothing is bound or
     * deleted for that channel.
     */
    protected int textureId2 =-1;
    protected int textureId3 = -1;
    protected int textureId4 = -1;
    protected int textureId5 = -1;
    private int positionLocation;
    private int texCoordLocation;
    private int vertexMatrixLocation;
    private int textureMatrixLocation;
    /**
     * Offscreen target for renderToFrameBuffer; every call reuses it, so the texture it returns is
     * overwritten by the next render.
     */
    private VideoSegment frameBuffer;

    protected int inputTextureLocation;
    protected int texture2Location;
    protected int texture3Location;
    protected int texture4Location;
    protected int texture5Location;

    /**
     * Uniform locations cached by initProgram; a value of -1, meaning the shader lacks the
     * uniform, skips that upload in setUniforms.
     */
    private int textureParams1Location;
    private int textureParams2Location;
    private int textureParams3Location;
    private int textureParams4Location;
    private int textureParams5Location;

    private int slotParams1Location;
    private int slotParams2Location;
    private int slotParams3Location;
    private int slotParams4Location;
    private int slotParams5Location;
    private int colorsLocation;
    private int sizeLocation;
    private int timeLocation;
    private int totalTimeLocation;

    private float[] vertexMatrix = GlUtil.createIdentityMatrix();
    private float[] textureMatrix = GlUtil.createIdentityMatrix();
    /**
     * Uniform tasks queued by the set*Uniform helpers; each runs once on the next draw, after
     * glUseProgram, and is then dropped.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    /**
     * Once set by finish, FilterGroup2's chain switches this filter to the overloads that take
     * video texture ids.
     */
    private boolean finished = false;
    /**
     * Holds channel numbers, not texture ids; during the list form of drawFrame each entry claims
     * one texture from the list, duplicates included.
     */
    private List<Integer> videoChannels = new ArrayList<>();

    private boolean enabled = true;

    // vertexShaderType 0 uses the vertically flipping vertex shader, 1 the plain one
    public ShaderFilter(String fragmentShaderCode, int vertexShaderType) {
        if (vertexShaderType == 0) {
            vertexShader = FLIPPED_VERTEX_SHADER;
        } else if (vertexShaderType == 1) {
            vertexShader = VERTEX_SHADER;
        }
        fragmentShader = fragmentShaderCode;
        // initProgram issues GL calls, so construction has to happen on a thread with a current
        // GLES context; a type other than 0 or 1 leaves vertexShader null and no program is built.
        frameBuffer = new VideoSegment();
        initProgram();
    }

    /**
     * Runs with the program in use. A null matrix falls back to GlUtil.identityMatrix, and each
     * array is sent only when its uniform exists and a value was set. Queued runOnDraw tasks run
     * before this, so these uploads win on any location they share.
     */
    private void setUniforms() {
        if (vertexMatrix == null) vertexMatrix = GlUtil.identityMatrix;
        if (textureMatrix == null) textureMatrix = GlUtil.identityMatrix;
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        if (textureParams1Location > -1 && textureParams1 != null) {
            // The count is the array length, so a 6-element array fills u_TextureParams1[0]
            // through [5].
            GLES20.glUniform1fv(textureParams1Location, textureParams1.length, FloatBuffer.wrap(textureParams1));
        }
        if (textureParams2Location > -1 && textureParams2 != null) {
            GLES20.glUniform1fv(textureParams2Location, textureParams2.length, FloatBuffer.wrap(textureParams2));
        }
        if (textureParams3Location > -1 && textureParams3 != null) {
            GLES20.glUniform1fv(textureParams3Location, textureParams3.length, FloatBuffer.wrap(textureParams3));
        }
        if (textureParams4Location > -1 && textureParams4 != null) {
            GLES20.glUniform1fv(textureParams4Location, textureParams4.length, FloatBuffer.wrap(textureParams4));
        }
        if (textureParams5Location > -1 && textureParams5 != null) {
            GLES20.glUniform1fv(textureParams5Location, textureParams5.length, FloatBuffer.wrap(textureParams5));
        }
        if (slotParams1Location > -1 && slotParams1 != null) {
            GLES20.glUniform1fv(slotParams1Location, slotParams1.length, FloatBuffer.wrap(slotParams1));
        }
        if (slotParams2Location > -1 && slotParams2 != null) {
            GLES20.glUniform1fv(slotParams2Location, slotParams2.length, FloatBuffer.wrap(slotParams2));
        }
        if (slotParams3Location > -1 && slotParams3 != null) {
            GLES20.glUniform1fv(slotParams3Location, slotParams3.length, FloatBuffer.wrap(slotParams3));
        }
        if (slotParams4Location > -1 && slotParams4 != null) {
            GLES20.glUniform1fv(slotParams4Location, slotParams4.length, FloatBuffer.wrap(slotParams4));
        }
        if (slotParams5Location > -1 && slotParams5 != null) {
            GLES20.glUniform1fv(slotParams5Location, slotParams5.length, FloatBuffer.wrap(slotParams5));
        }

        if (colorsLocation > -1 && colors != null) {
            GLES20.glUniform1fv(colorsLocation, colors.length, FloatBuffer.wrap(colors));
        }
        if (sizeLocation > -1) {
            GLES20.glUniform2f(sizeLocation, width, height);
        }

        if (timeLocation > -1) {
            GLES20.glUniform1f(timeLocation, time);
        }

        if (totalTimeLocation > -1) {
            GLES20.glUniform1f(totalTimeLocation, totalTime);
        }
        if (uvMatLocation > -1) {
            // u_UVMat always receives the fixed pair (0, 1).
            GLES20.glUniform2f(uvMatLocation, 0, 1);
        }
        // Subclass hook, after the built-in uniforms and before any texture is bound.
        onUniformsApplied();
    }

    private void cleanupAfterDraw() {
        unbindTextures();
    }

    /**
     * The input goes on unit 0 and samplers 2 to 5 go on units 1 to 4. A sampler's unit is set
     * whenever the shader declares it, but a texture is bound only if its id is not -1. Otherwise
     * the unit keeps what the last unbindTextures left there, texture 0.
     */
    private void bindTextures(int aTextureId) {
        bindInputTexture(aTextureId);

        if (texture2Location > -1) {
            GLES20.glUniform1i(texture2Location, 1);
            if (textureId2 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
            }
        }

        if (texture3Location > -1) {
            GLES20.glUniform1i(texture3Location, 2);
            if (textureId3 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3);
            }
        }

        if (texture4Location > -1) {
            GLES20.glUniform1i(texture4Location, 3);
            if (textureId4 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId4);
            }
        }

        if (texture5Location > -1) {
            GLES20.glUniform1i(texture5Location, 4);
            if (textureId5 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId5);
            }
        }
    }


    /**
     * Same as bindTextures(int) except that sampler 5 uses aTexture5Id instead of textureId5.
     */
    private void bindTextures(int aTextureId, int aTexture5Id) {
        bindInputTexture(aTextureId);
        if (texture2Location > -1) {
            GLES20.glUniform1i(texture2Location, 1);
            if (textureId2 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
            }
        }

        if (texture3Location > -1) {
            GLES20.glUniform1i(texture3Location, 2);
            if (textureId3 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3);
            }
        }

        if (texture4Location > -1) {
            GLES20.glUniform1i(texture4Location, 3);
            if (textureId4 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId4);
            }
        }

        if (texture5Location > -1) {
            GLES20.glUniform1i(texture5Location, 4);
            if (aTexture5Id != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aTexture5Id);
            }
        }
    }

    private void bindTextures(int aTextureId, Integer aTexture2Id,Integer aTexture3Id) {
        bindInputTexture(aTextureId);

        if (texture2Location > -1) {
            GLES20.glUniform1i(texture2Location, 1);
            if (textureId2 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
            }
        }

        if (texture3Location > -1) {
            GLES20.glUniform1i(texture3Location, 2);
            if (textureId3 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3);
            }
        }

        if (texture4Location > -1) {
            GLES20.glUniform1i(texture4Location, 3);
            if (textureId4 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId4);
            }
        }

        if (texture5Location > -1) {
            GLES20.glUniform1i(texture5Location, 4);
            if (textureId5 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId5);
            }
        }
    }


    /**
     * Does nothing when either source is null. Otherwise it links through GlUtil, caches every
     * attribute and uniform location by name, and only then calls onInit so subclasses can look up
     * their own locations.
     */
    private void initProgram() {
        if (vertexShader != null && fragmentShader != null) {
            programHandle = GlUtil.createProgram(vertexShader, fragmentShader);
            positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
            texCoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
            vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uVertexMatrix");
            textureMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTextureMatrix");

            inputTextureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
            texture2Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
            texture3Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3");
            texture4Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture4");
            texture5Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture5");

            textureParams1Location = GLES20.glGetUniformLocation(programHandle, "u_TextureParams1");
            textureParams2Location = GLES20.glGetUniformLocation(programHandle, "u_TextureParams2");
            textureParams3Location = GLES20.glGetUniformLocation(programHandle, "u_TextureParams3");
            textureParams4Location = GLES20.glGetUniformLocation(programHandle, "u_TextureParams4");
            textureParams5Location = GLES20.glGetUniformLocation(programHandle, "u_TextureParams5");

            slotParams1Location = GLES20.glGetUniformLocation(programHandle, "u_SlotParams1");
            slotParams2Location = GLES20.glGetUniformLocation(programHandle, "u_SlotParams2");
            slotParams3Location = GLES20.glGetUniformLocation(programHandle, "u_SlotParams3");
            slotParams4Location = GLES20.glGetUniformLocation(programHandle, "u_SlotParams4");
            slotParams5Location = GLES20.glGetUniformLocation(programHandle, "u_SlotParams5");
            colorsLocation = GLES20.glGetUniformLocation(programHandle, "u_Colors");
            sizeLocation = GLES20.glGetUniformLocation(programHandle, "u_Size");
            timeLocation = GLES20.glGetUniformLocation(programHandle, "u_Time");
            totalTimeLocation = GLES20.glGetUniformLocation(programHandle, "u_TotalTime");
            uvMatLocation = GLES20.glGetUniformLocation(programHandle, "u_UVMat");
            onInit();
        }
    }


    /**
     * Stores a channel number to be filled from the list passed to the video form of drawFrame;
     * only 2 to 5 are stored by setTextureId, and the order of calls sets the order textures are
     * taken.
     */
    public void addExtraTextureId(int aChannel) {
        videoChannels.add(aChannel);
    }

    /**
     * Deletes the GL texture for channels 2 to 5 and resets the id to -1, so it is neither bound
     * again nor deleted a second time; other channels are ignored.
     */
    public void deleteTexture(int aChannel) {
        if (aChannel == 2) {
            if (textureId2 != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId2}, 0);
                textureId2 = -1;
            }
        }
        if (aChannel == 3) {
            if (textureId3 != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId3}, 0);
                textureId3 = -1;
            }
        }

        if (aChannel == 4) {
            if (textureId4 != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId4}, 0);
                textureId4 = -1;
            }
        }

        if (aChannel == 5) {
            if (textureId5 != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId5}, 0);
                textureId5 = -1;
            }
        }

    }

    /**
     * Frees the framebuffer, the program and any extra textures still held, then calls onDestroy.
     */
    public void destroy() {
        frameBuffer.release();
        GLES20.glDeleteProgram(programHandle);
        programHandle = 0;
        if (textureId2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId2}, 0);
            textureId2 = -1;
        }
        if (textureId3 != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId3}, 0);
            textureId3 = -1;
        }
        if (textureId4 != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId4}, 0);
            textureId4 = -1;
        }
        if (textureId5 != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId5}, 0);
            textureId5 = -1;
        }

        onDestroy();
    }


    /**
     * Draws into whatever framebuffer is bound. The queue is drained after glUseProgram because
     * glUniform calls apply to the program in use.
     */
    public void drawFrame(int aTextureId, boolean aFlipped) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onPreDraw();
        GLES20.glUseProgram(programHandle);
        while (!runOnDraw.isEmpty()) {
            runOnDraw.removeFirst().run();
        }
        setUniforms();

        bindTextures(aTextureId);
        drawQuad(aFlipped);
        cleanupAfterDraw();
    }


    /**
     * Before binding, sets one texture per registered channel by removing entries from the front
     * of aVideoTextureIds, so the caller's list shrinks. The list needs at least as many entries
     * as videoChannels, or remove throws. With channels [3, 5] and list [11, 12, 13], textureId3
     * becomes 11, textureId5 becomes 12, and [13] is left.
     */
    public void drawFrame(int aTextureId, List<Integer> aVideoTextureIds,boolean aFlipped) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onPreDraw();
        GLES20.glUseProgram(programHandle);
        while (!runOnDraw.isEmpty()) {
            runOnDraw.removeFirst().run();
        }
        setUniforms();
        // each registered channel takes the next texture from the list
        for (int i = 0;i<videoChannels.size();i++){
            setTextureId(aVideoTextureIds.remove(0),videoChannels.get(i));
        }
        bindTextures(aTextureId);
        drawQuad(aFlipped);
        cleanupAfterDraw();
    }


    /**
     * Binds the filter's own framebuffer at width by height, draws into it and returns its texture
     * id, which is the same id on every call.
     */
    public int renderToFrameBuffer(int aTextureId, boolean aFlipped) {
        frameBuffer.bind(width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFrame(aTextureId, aFlipped);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }

    /**
     * Same as the other overload, but the draw first pulls extra textures from aVideoTextureIds.
     */
    public int renderToFrameBuffer(int aTextureId, List<Integer> aVideoTextureIds, boolean aFlipped) {
        frameBuffer.bind(width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFrame(aTextureId, aVideoTextureIds,aFlipped);
        frameBuffer.unbind();
        return frameBuffer.getTexture();
    }


    /**
     * Queues a task for the next draw; tasks run in the order they were added.
     */
    public void runOnDraw(Runnable aRunnable) {
        runOnDraw.addLast(aRunnable);
    }

    public void setColors(float[] aColors) {
        this.colors = aColors;
    }

    /**
     * Deferred so that the upload happens while this program is in use.
     */
    public void setFloatUniform(final int aLocation, final float aValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(aLocation, aValue);
            }
        });
    }


    /**
     * The array is read when the task runs, not when it is queued, so changes made before the next
     * draw are what gets sent.
     */
    protected void setFloatArrayUniform(final int aLocation, final float[] aValues) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1fv(aLocation, aValues.length, FloatBuffer.wrap(aValues));
            }
        });
    }


    protected void setVec2ArrayUniform(final int aLocation, final float[] aValues) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(aLocation, 1, FloatBuffer.wrap(aValues));
            }
        });
    }

    protected void setVec3ArrayUniform(final int aLocation, final float[] aValues) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(aLocation, 1, FloatBuffer.wrap(aValues));
            }
        });
    }


    protected void setVec4ArrayUniform(final int aLocation, final float[] aValues) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(aLocation, 1, FloatBuffer.wrap(aValues));
            }
        });
    }

    /**
     * aValues must hold 4 * aCount floats, for example 8 for two vec4 values.
     */
    protected void setVec4ArrayUniform(final int aLocation, final int aCount, final float[] aValues) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(aLocation, aCount, FloatBuffer.wrap(aValues));
            }
        });
    }

    public void finish() {
        finished = true;
    }


    /**
     * Index 1 to 5 picks the u_TextureParams slot, and other indices are ignored; passing null
     * stops uploads for that slot.
     */
    public void setTextureParams(float[] aParams, int aIndex) {
        switch (aIndex) {
            case 1:
                textureParams1 = aParams;
                break;
            case 2:
                textureParams2 = aParams;
                break;
            case 3:
                textureParams3 = aParams;
                break;
            case 4:
                textureParams4 = aParams;
                break;
            case 5:
                textureParams5 = aParams;
                break;
        }
    }

    protected void setIntUniform(final int aLocation, final int aValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(aLocation, aValue);
            }
        });
    }

    public void setEnabled(boolean aEnabled) {
        enabled = aEnabled;
    }

    /**
     * The point's x and y are read at draw time, so the PointF must still hold the wanted values
     * then.
     */
    protected void setPointUniform(final int aLocation, final PointF aPoint) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                float[] point = new float[2];
                point[0] = aPoint.x;
                point[1] = aPoint.y;
                GLES20.glUniform2fv(aLocation, 1, point, 0);
            }
        });
    }


    /**
     * Index 1 to 5 picks the u_SlotParams slot, and other indices are ignored; passing null stops
     * uploads for that slot.
     */
    public void setSlotParams(float[] aParams, int aIndex) {
        switch (aIndex) {
            case 1:
                slotParams1 = aParams;
                break;
            case 2:
                slotParams2 = aParams;
                break;
            case 3:
                slotParams3 = aParams;
                break;
            case 4:
                slotParams4 = aParams;
                break;
            case 5:
                slotParams5 = aParams;
                break;
        }
    }

    public void setTextureMatrix(float[] aMatrix) {
        this.textureMatrix = aMatrix;
    }

    public void setTime(float aTime) {
        time = aTime;
    }

    /**
     * Channels 2 to 5 only, others are ignored. The id is bound on the next draw, and this filter
     * deletes it in destroy or deleteTexture.
     */
    public void setTextureId(int aTextureId, int aChannel) {
        switch (aChannel) {
            case 2:
                textureId2 = aTextureId;
                break;
            case 3:
                textureId3 = aTextureId;
                break;
            case 4:
                textureId4 = aTextureId;
                break;
            case 5:
                textureId5 = aTextureId;
                break;
        }
    }

    public void setTotalTime(float aTotalTime) {
        totalTime = aTotalTime;
    }

    protected void setMatrix3Uniform(final int aLocation, final float[] aMatrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(aLocation, 1, false, aMatrix, 0);
            }
        });
    }

    protected void setMatrix4Uniform(final int aLocation, final float[] aMatrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(aLocation, 1, false, aMatrix, 0);
            }
        });
    }


    public void setVertexMatrix(float[] aMatrix) {
        this.vertexMatrix = aMatrix;
    }

    /**
     * These values drive the viewport, the framebuffer size and u_Size; onSizeChanged runs after
     * both are stored.
     */
    public void setSize(int aWidth, int aHeight) {
        width = aWidth;
        height = aHeight;
        onSizeChanged(width, height);
    }

    public VideoSegment getFrameBuffer() {
        return frameBuffer;
    }

    public int getProgram() {
        return programHandle;
    }

    /**
     * Returns -1 for channels outside 2 to 5 or when no texture is set.
     */
    public int getTextureId(int aChannel) {
        switch (aChannel) {
            case 5:
                return textureId5;
            case 4:
                return textureId4;
            case 3:
                return textureId3;
            case 2:
                return textureId2;
        }
        return -1;
    }

    /**
     * Returns the live channel list, so additions through it take part in the next video draw.
     */
    public List<Integer> getExtraTextureIds() {
        return videoChannels;
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    public float[] getVertexMatrix() {
        return vertexMatrix;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Linear blend with no clamping: lerp(0.25, 10, 20) gives 12.5, and a percent of 1.5 gives 25.
     */
    protected float lerp(float aPercent, float aValue1, float aValue2) {
        return aValue1 + ((aValue2 - aValue1) * aPercent);
    }


    /**
     * Unit 0 is reserved for the input, and the sampler uniform is pointed at it after binding.
     */
    protected void bindInputTexture(int aTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aTextureId);
        GLES20.glUniform1i(inputTextureLocation, 0);
    }

    /**
     * Draws the quad as a 4-vertex triangle strip from GlUtil's full-rectangle buffers, 2 floats
     * per vertex; aFlipped only swaps the texture-coordinate buffer. The attributes are disabled
     * afterwards so they are not left enabled for the next program.
     */
    protected void drawQuad(boolean aFlipped) {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, GlUtil.FULL_RECTANGLE_BUF);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        if (aFlipped)
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, GlUtil.FULL_RECTANGLE_FLIPPED_TEX_BUF);
        else
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, GlUtil.FULL_RECTANGLE_TEX_BUF);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    /**
     * Resets units 0 to 4 to texture 0 and leaves GL_TEXTURE4 as the active unit.
     */
    protected void unbindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Called from initProgram once every location is cached.
     */
    protected void onInit() {
    }

    /**
     * Called at the end of destroy, after this class's GL objects are deleted.
     */
    protected void onDestroy() {
    }

    /**
     * Called after the clear and before glUseProgram.
     */
    protected void onPreDraw() {
    }

    protected void onUniformsApplied() {
    }

    /**
     * Called from setSize after width and height are stored.
     */
    protected void onSizeChanged(int aWidth, int aHeight) {
    }
}
