/*
 * A horizontal slider whose track is painted with the full hue spectrum and whose thumb position
 * gives a progress value from 0 to 1. The constructor reads maxHeight and thumb from XML
 * attributes and precomputes the hue colours. onLayout fits the track inside the padding, insets
 * it by half the thumb width, caps it to maxHeight and discards the gradient when the rectangle
 * moves. onDraw lazily rebuilds the gradient, then draws the rounded track and the thumb centred
 * at the progress point. Touches and setProgress both clamp progress, redraw and report to the
 * listener, flagging whether the user caused the change.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVSeekBar extends View {
    /**
     * Indexes into styleAttrs, so these values must follow the order of that array.
     */
    static int maxHeightIndex = 0;
    static int thumbIndex = 1;

    private static final String TAG = "HSVSeekBar";
    static final int[] styleAttrs = {
            android.R.attr.maxHeight,
            android.R.attr.thumb
    };

    /**
     * 361 opaque colours for hues 0 to 360 at full saturation and value, so the spectrum ends at
     * the same red it starts with.
     */
    int[] hueColors;

    private Drawable thumb;
    private RectF trackRect;
    private int maxHeight;
    private float progress;

    private Paint paint;
    private LinearGradient gradient;

    private OnProgressChangeListener listener;

    public HSVSeekBar(Context context) {
        this(context, null);
    }

    public HSVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs);
        // With no maxHeight attribute the value is Integer.MAX_VALUE, which never triggers the
        // height cap in onLayout.
        int maxHeight = ta.getDimensionPixelSize(maxHeightIndex, Integer.MAX_VALUE);
        this.setMaxHeight(maxHeight);
        Drawable thumb = ta.getDrawable(thumbIndex);
        this.setThumb(thumb);
        ta.recycle();

        paint = new Paint();
        trackRect = new RectF();

        hueColors = new int[361];
        for (int i = 0; i <= hueColors.length - 1; i++) {
            // Index i is the hue in degrees; with null positions the gradient spaces these colours
            // evenly along the track.
            hueColors[i] = Color.HSVToColor(new float[] {i, 1, 1});
        }

    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built here rather than in onLayout so it always uses the latest trackRect; onLayout sets
        // it to null whenever the rectangle changes.
        if (gradient == null) {
            // Both points share trackRect.top, which makes the gradient purely horizontal; CLAMP
            // repeats the end colours beyond the track ends.
            gradient = new LinearGradient(
                    trackRect.left, trackRect.top,
                    trackRect.right, trackRect.top,
                    hueColors,
                    null,
                    Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
        }

        //绘制轨道
        float trackRadius = trackRect.height() / 2;
        // A corner radius of half the track height gives the track fully rounded ends.
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);

        String s = "onDraw: " + progress;

        //绘制移动块
        if (thumb != null) {
            // The thumb centre sits at left plus width times progress. For example, left 20, width
            // 200 and progress 0.25 put the centre at 70, so a 40px thumb spans 50 to 90.
            int thumbLeft = (int) ((int) (trackRect.width() * progress + trackRect.left) - thumb.getIntrinsicWidth() / 2f);
            // Centred vertically on the track whatever the thumb's own height.
            int thumbTop = (int) (trackRect.centerY() - thumb.getIntrinsicHeight() / 2f);
            int thumbRight = thumbLeft + thumb.getIntrinsicWidth();
            int thumbBottom = thumbTop + thumb.getIntrinsicHeight();
            thumb.setBounds(
                    thumbLeft,
                    thumbTop,
                    thumbRight,
                    thumbBottom
            );
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int h=0;
        if (thumb!=null) {
            // Half the thumb width is reserved at each end, so the thumb stays inside the view at
            // progress 0 and 1.
            h = thumb.getIntrinsicWidth() / 2;
        }
        int trackLeft = getPaddingLeft() + h;
        int trackTop = getPaddingTop();
        int trackRight = getWidth() - getPaddingRight() - h;
        int trackBottom = getHeight() - getPaddingBottom();
        int trackHeight = trackBottom - trackTop;
        // Caps a tall track to maxHeight and centres it. For example, 40px available with
        // maxHeight 10 gives a correction of 15, so the track occupies the middle 10px.
        if (maxHeight < trackHeight) {
            int snapCorrection = (trackHeight - maxHeight) / 2;
            trackTop += snapCorrection;
            trackBottom -= snapCorrection;
        }

        // The gradient is reset only on an actual change, so it is not rebuilt on every layout
        // pass.
        if (trackRect.left != trackLeft ||
                trackRect.top != trackTop ||
                trackRect.right != trackRight ||
                trackRect.bottom != trackBottom) {
            trackRect.set(
                    trackLeft,
                    trackTop,
                    trackRight,
                    trackBottom);
            gradient=null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String s = "onTouchEvent: " + event.getX();
        // Skips updates while the track has no width, which also avoids dividing by zero before
        // layout.
        if (trackRect.width() > 0) {
            // Maps touch x to a fraction of the track and clamps it, so dragging past either end
            // pins progress at 0 or 1. For example, left 20, width 200 and x 120 give 0.5.
            progress = Math.min(Math.max((event.getX() - trackRect.left) / trackRect.width(), .0f), 1.f);
            this.invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
        // Consumes every touch event, so the whole gesture, moves included, keeps coming to this
        // view.
        return true;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnChangeListener(OnProgressChangeListener l) {
        listener = l;
    }

    public void setProgress(float progress) {

        // Out-of-range values are clamped before storing, so 1.3 becomes 1.
        progress = Math.min(Math.max(progress, 0f), 1f);

        this.progress = progress;
        this.invalidate();
        if (listener != null) {
            // Reported with fromUser false, so listeners can tell programmatic changes from drags.
            listener.onProgressChanged(this, progress, false);
        }
    }

    /**
     * Triggers no redraw or relayout; the new thumb's width only affects the track inset at the
     * next layout.
     */
    public void setThumb(Drawable drawable) {
        thumb = drawable;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(HSVSeekBar target, float progress, boolean fromUser);
    }
}
