/*
 * Builds and runs a graph of shader passes. The constructor marks the instance as the one being
 * built. The add methods record nodes, source nodes and indexed edges, and order() turns them into
 * a run order that is cached until a new node is added. setSemaphore compiles every node's
 * program, and setEffect takes the time range and parameters. getFrameAt feeds the source to the
 * sources, renders each node in order, passes each result along its outgoing edges, then blends
 * the output with the source at the intensity. prepare and release delete the GL objects of the
 * nodes and the mix pass; these are recreated on the next frame.
 */
package com.prilaren.libtemplate.effect.filter;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.render.Player;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * An effect made of a graph of GlFilter passes (wired by GraphBuilder in the subclass's
 * constructor). Each frame the passes run in dependency order, starting from the source frame,
 * and the output pass's result is mixed with the source by the intensity.
 */
public abstract class ArtEffectFilter implements Player {

    /**
     * Holds only the most recently constructed instance, set by the constructor and returned by
     * building().
     */
    private static ArtEffectFilter building;

    private static final String MIX_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate),\n" +
            "            texture2D(inputImageTexture2, textureCoordinate), intensity);\n" +
            "}";
    private static final String MIX_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    private final DefaultFilter defaultFilter;
    private final List<GlFilter> nodes = new ArrayList<>();
    private final List<GlFilter> sources = new ArrayList<>();
    /**
     * Each entry is {from node, to node, input index as Integer}; getFrameAt casts the parts back.
     */
    private final List<Object[]> edges = new ArrayList<>();
    private GlFilter output;
    /**
     * Cached run order; null means it must be recomputed, and addNode clears it whenever a new
     * node arrives.
     */
    private List<GlFilter> order;

    /**
     * 1 gives only the effect output, 0 only the source, values between a linear blend, as mix()
     * in the shader.
     */
    private float intensity = 1f;
    /**
     * Frame size used for the mix pass and pushed into the shared viewport; 1080x1080 until
     * setSize is called.
     */
    private int width = 1080;
    private int height = 1080;
    private long startTime;
    private long endTime;

    private int mixProgram;
    private FrameBuffer mixBuffer;

    public ArtEffectFilter(DefaultFilter defaultFilter) {
        this.defaultFilter = defaultFilter;
        building = this;
    }

    /**
     * The effect whose graph GraphBuilder is adding to.
     */
    public static ArtEffectFilter building() {
        return building;
    }

    public void addSource(GlFilter node) {
        addNode(node);
        sources.add(node);
    }

    public void addEdge(GlFilter from, GlFilter to, int index) {
        addNode(from);
        addNode(to);
        edges.add(new Object[]{from, to, index});
    }

    public void setOutput(GlFilter node) {
        addNode(node);
        output = node;
    }

    private void addNode(GlFilter node) {
        // A node reached again through another edge is kept once, so it is ordered, compiled and
        // released once.
        if (!nodes.contains(node)) {
            nodes.add(node);
            order = null;
        }
    }

    /**
     * Nodes in an order where every node comes after all nodes that feed it.
     */
    private List<GlFilter> order() {
        // Repeatedly takes the first remaining node whose every incoming edge starts at a node
        // already placed. Example: nodes [C, A, B] with edges A→B and B→C: C waits on B, A is
        // ready; then C still waits, B is ready; then C, giving A, B, C.
        if (order == null) {
            List<GlFilter> result = new ArrayList<>();
            List<GlFilter> left = new ArrayList<>(nodes);
            while (!left.isEmpty()) {
                GlFilter ready = null;
                for (GlFilter node : left) {
                    boolean fed = true;
                    for (Object[] edge : edges) {
                        if (edge[1] == node && !result.contains(edge[0])) {
                            fed = false;
                            break;
                        }
                    }
                    if (fed) {
                        ready = node;
                        break;
                    }
                }
                // If nodes remain but none is ready, each waits on another remaining node, so the
                // graph has a cycle; throwing stops an endless loop.
                if (ready == null) {
                    throw new IllegalStateException("effect graph has a cycle");
                }
                result.add(ready);
                left.remove(ready);
            }
            order = result;
        }
        return order;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public abstract EffectParamSet getParams();

    public abstract void setParams(EffectParamSet params);

    /**
     * Builds the programs of the passes; subclasses load their input assets here too.
     */
    public void loadResources(@Nullable Semaphore semaphore) {
        for (GlFilter node : nodes) {
            node.initProgram();
        }
    }

    @Override
    public void prepare() {
        releaseGl();
    }

    /**
     * Takes the time range, and the bean's numeric parameters in the order of getParams.
     */
    @Override
    public void setEffect(EffectBean effectBean) {
        if (effectBean == null) {
            return;
        }
        startTime = effectBean.getStartTime();
        endTime = effectBean.getEndTime();
        float[] values = effectBean.getParams();
        // A null or empty array leaves the current parameters untouched.
        if (values != null && values.length > 0) {
            EffectParamSet defaults = getParams();
            EffectParamSet params = new EffectParamSet();
            // Values map to parameter names by position. Example: getParams names [a, b, c] and
            // values [0.5] give a=0.5, while b and c keep their current values; values past the
            // last name are ignored.
            for (int i = 0; i < defaults.size(); i++) {
                String name = defaults.nameAt(i);
                params.addParam(name, i < values.length ? values[i] : defaults.getParamValue(name));
            }
            setParams(params);
        }
    }

    @Override
    public int getState() {
        // Always reports state 0.
        return 0;
    }

    @Override
    public int getFrameAt(int srcTex, long presentationTimeUs) {
        // With no output node the source passes through. If endTime <= startTime the effect
        // applies at every time; otherwise only within the inclusive range. For example, with
        // 1000000..2000000, 500000 returns srcTex and 2000000 renders.
        if (output == null || !(endTime <= startTime || (presentationTimeUs >= startTime && presentationTimeUs <= endTime))) {
            return srcTex;
        }
        // Refreshes the shared viewport before rendering so every node sizes its frame buffer to
        // the current frame.
        defaultFilter.setSize(width, height);
        for (GlFilter node : sources) {
            // Every source node reads the source frame at input 0; its other inputs come from
            // edges or assets.
            node.inputTextures[0] = srcTex;
        }
        int outputTex = srcTex;
        // Because feeders come first in the order, each node's input slots are already written for
        // this frame when it renders.
        for (GlFilter node : order()) {
            int result = node.render();
            if (node == output) {
                outputTex = result;
            }
            // Writes this node's result into the given input slot of every node it feeds.
            for (Object[] edge : edges) {
                if (edge[0] == node) {
                    ((GlFilter) edge[1]).inputTextures[(Integer) edge[2]] = result;
                }
            }
        }
        return mix(srcTex, outputTex);
    }

    private int mix(int srcTex, int effectTex) {
        // The mix program and buffer are created on first use and again after prepare or release
        // deletes them.
        if (mixProgram == 0) {
            mixProgram = BufferUtil.createProgram(MIX_VERTEX_SHADER, MIX_FRAGMENT_SHADER);
        }
        if (mixBuffer == null) {
            mixBuffer = new FrameBuffer();
        }
        mixBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mixProgram);
        int position = GLES20.glGetAttribLocation(mixProgram, "position");
        int texCoord = GLES20.glGetAttribLocation(mixProgram, "inputTextureCoordinate");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mixProgram, "inputImageTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mixProgram, "inputImageTexture2"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mixProgram, "intensity"), intensity);
        GLES20.glEnableVertexAttribArray(position);
        // Four vertices, two floats (8 bytes) each, drawn as a triangle strip from BufferUtil's
        // shared buffers.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        mixBuffer.unbind();
        return mixBuffer.getTextureId();
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        // Serves as the load hook: compiles every node's program, so it needs the GL context
        // current on the calling thread.
        loadResources(semaphore);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Forwarding to defaultFilter updates the viewport Rect every node shares.
        defaultFilter.setSize(width, height);
    }

    @Override
    public void release() {
        releaseGl();
    }

    /**
     * Frees only GL objects; nodes, edges and order stay, so the effect can render again
     * afterwards.
     */
    private void releaseGl() {
        for (GlFilter node : nodes) {
            node.release();
        }
        if (mixProgram != 0) {
            GLES20.glDeleteProgram(mixProgram);
            mixProgram = 0;
        }
        if (mixBuffer != null) {
            mixBuffer.release();
            mixBuffer = null;
        }
    }
}
