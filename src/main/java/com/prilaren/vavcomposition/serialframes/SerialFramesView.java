/*
 * An Android view that shows the frame of a SerialFrameSource at the time given by setTargetUs. A
 * SerialFrameRenderer exists only while the view is attached. It is created on attach, or by
 * setSource when the view is already attached. It is released without waiting on detach or when
 * the source is replaced. Each onDraw passes targetUs to the renderer, then draws the renderer's
 * current frame.
 */
package com.prilaren.vavcomposition.serialframes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.prilaren.vavcomposition.util.bitmap.BitmapSource;
import com.prilaren.vavcomposition.util.MainHandlers;

public class SerialFramesView extends View {
    private long targetUs = 0L;

    /**
     * In this class it is only read back by isLoop; the renderer keeps its own loop setting.
     */
    private boolean loop = false;

    private SerialFrameRenderer renderer;
    protected SerialFrameSource source;
    private BitmapSource cache;

    public boolean isLoop() {
        return loop;
    }


    public SerialFramesView(Context context) {
        this(context, null);
    }

    public SerialFramesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SerialFramesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only stores the time, so the view redraws only when something invalidates it.
     */
    public void setTargetUs(long targetUs) {
        this.targetUs = targetUs;
    }


    public void setSource(SerialFrameSource source, BitmapSource cache) {
        MainHandlers.checkMainThread();
        // The old renderer is released without waiting, so its decode thread finishes cleanup in
        // the background. With a null source, onDraw returns early and does not use the released
        // renderer left in the field.
        if (this.source != null && this.renderer != null) this.renderer.release(false);

        this.source = source;
        this.cache = cache;

        if (this.source == null) {
            return;
        }

        if (isAttachedToWindow()) {
            this.renderer = new SerialFrameRenderer(cache, this.source);
            invalidate();
        }
    }

    public long getTargetUs() {
        return targetUs;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (source != null) {
            this.renderer = new SerialFrameRenderer(cache, this.source);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.renderer != null) {
            this.renderer.release(false);
            this.renderer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (source == null) return;

        renderer.updateTime(targetUs);
        renderer.drawFrame(canvas);
    }


    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
