package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

import com.garviria.animatedstory.common.GlUtil;
import com.garviria.animatedstory.common.VideoSegment;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs its filters one after another: each but the last draws into an offscreen framebuffer
 * (common.VideoSegment) whose texture feeds the next; the last draws into the framebuffer that is
 * bound, with the caller's texture coordinates. Filters may be added or removed from any thread;
 * a draw uses the list as it is when the draw starts.
 */
public class FilterGroup2 extends BaseFilterGroup {
    /**
     * A copy-on-write list lets other threads add or remove filters while a draw or init is
     * iterating it.
     */
    private final List<BaseFilterGroup> filters = new CopyOnWriteArrayList<>();
    /**
     * One buffer per filter but the last. They are reused from draw to draw and made again after
     * onDestroy.
     */
    private final List<VideoSegment> frameBuffers = new ArrayList<>();

    public FilterGroup2() {
    }

    public void addFilter(BaseFilterGroup filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void removeFilter(BaseFilterGroup filter) {
        filters.remove(filter);
    }

    /** The live list. */
    public List<BaseFilterGroup> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        for (BaseFilterGroup filter : filters) {
            filter.ifNeedInit();
        }
    }

    @Override
    public void onDestroy() {
        for (VideoSegment frameBuffer : frameBuffers) {
            frameBuffer.release();
        }
        // The list is cleared so the next draw makes new buffers in whatever context it runs in.
        frameBuffers.clear();
        for (BaseFilterGroup filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseFilterGroup filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        // This snapshot keeps the filter count, and so the buffer indexes, fixed for the whole
        // draw.
        List<BaseFilterGroup> drawList = new ArrayList<>(filters);
        // With no filters nothing is drawn, and the bound framebuffer is left as it is.
        if (drawList.isEmpty()) {
            return;
        }
        // n filters need n - 1 buffers. For example, 3 filters use 2.
        while (frameBuffers.size() < drawList.size() - 1) {
            frameBuffers.add(new VideoSegment());
        }
        int[] viewport = new int[4];
        // The caller's viewport and framebuffer are saved so the last filter draws where the
        // caller set things up. The intermediate passes change both.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] boundFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, boundFrameBuffer, 0);
        int input = textureId;
        for (int i = 0; i < drawList.size(); i++) {
            BaseFilterGroup filter = drawList.get(i);
            // A filter added after init (BlurFilter joins when set) is initialized on first use.
            filter.ifNeedInit();
            // A filter that joined after the size was set has not seen it yet.
            if (filter.getOutputWidth() != getOutputWidth() || filter.getOutputHeight() != getOutputHeight()) {
                filter.onOutputSizeChanged(getOutputWidth(), getOutputHeight());
            }
            boolean last = i == drawList.size() - 1;
            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFrameBuffer[0]);
                GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                filter.onDraw(input, cubeBuffer, textureBuffer);
            } else {
                VideoSegment frameBuffer = frameBuffers.get(i);
                frameBuffer.bind(getOutputWidth(), getOutputHeight());
                GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
                // Clearing to transparent keeps pixels a filter leaves untouched from carrying
                // over the previous draw.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Intermediate passes keep the texture's orientation: quad corner (0,0) samples (0,0).
                filter.onDraw(input, GlUtil.FULL_RECTANGLE_BUF, GlUtil.FULL_RECTANGLE_TEX_BUF);
                input = frameBuffer.getTexture();
            }
        }
    }
}
