/*
 * Draws a square whose horizontal axis is saturation and vertical axis is value for one fixed hue,
 * with an optional thumb drawable at the current point. Touches are clamped to the padded content
 * area, turned into saturation and value fractions, and reported to the listener as user changes.
 * The gradient shader is cached and rebuilt lazily in onDraw after resetShader clears it, which
 * happens when the hue or the content bounds change. Programmatic setters clamp to 0..1 and report
 * with fromUser false.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.util.ThreadUtils;

public class HSVLayer extends View {
    private static final String TAG = "HSVLayer";

    /**
     * Stored as a fraction 0..1 and multiplied by 360 only when the gradient is built.
     */
    private float hue;
    private float saturation;
    private float value;
    private HSVChangeListener listener;
    private Paint paint;
    /**
     * The padded content rectangle, kept by onLayout; it stays empty until the first layout.
     */
    private RectF bounds;
    private Drawable thumb;
    private Shader shader;

    @SuppressLint("PrivateResource")
    static final int[] THUMB_ATTRS = new int[] {android.R.attr.thumb};
    /**
     * Index of the thumb attribute inside THUMB_ATTRS, which holds only that one attribute.
     */
    static int thumbAttrIndex = 0;

    /** Callbacks to be invoked when the hsv value changed. */
    public interface HSVChangeListener {
        /**
         * @param layerView HSV Layer.
         * @param saturation Saturation value ranging from 0 to 1.
         * @param value Value value ranging from 0 to 1.
         * @param fromUser true if the progress change was initiated by the user.
         */
        void onHsvChanged(HSVLayer layerView, float saturation, float value, boolean fromUser);
    }

    public HSVLayer(Context context) {
        this(context, null);
    }

    public HSVLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, THUMB_ATTRS);
            setThumb(array.getDrawable(thumbAttrIndex));
            array.recycle();
        }

        paint = new Paint();
        bounds = new RectF();
        // Forces this view to render in software rather than on a hardware layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void resetShader() {
        // Clearing the cache makes the next onDraw rebuild the gradient from the current bounds
        // and hue.
        shader = null;
        invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical white-to-black gradient is multiplied by a horizontal white-to-hue
        // gradient, so the top-left is white, the top-right is the pure hue and the bottom edge is
        // black.
        if (shader == null) {
            // 画上下的渐变层，默认为从白到黑。利用 ComposeShader
            Shader valueShader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // 画左右渐变层，利用hue
            int rgb = Color.HSVToColor(new float[]{360f * hue, 1f, 1f});
            Shader hueShader = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top, Color.WHITE, rgb, Shader.TileMode.CLAMP);

            shader = new ComposeShader(valueShader, hueShader, PorterDuff.Mode.MULTIPLY);
            paint.setShader(shader);
        }

        // 画整个View
        canvas.drawRect(bounds, paint);

        if (thumb != null) {
            // 画气泡
            int progressX = (int) (bounds.width() * saturation + bounds.left);
            int progressY = (int) (bounds.height() * (1 - value) + bounds.top);
            int left = (int) (progressX - thumb.getIntrinsicWidth() / 2f);
            int top = (int) (progressY - thumb.getIntrinsicHeight() / 2f);
            int right = left + thumb.getIntrinsicWidth();
            int bottom = top + thumb.getIntrinsicHeight();
            thumb.setBounds(left, top, right, bottom);
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getWidth() - getPaddingRight();
        int b = getHeight() - getPaddingBottom();
        // 需要reset
        if (!(bounds.left == l && bounds.top == t && bounds.right == r && bounds.bottom == b)) {
            bounds.set(l, t, r, b);
            resetShader();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored before the first layout gives a non-empty area, but the event is
        // still consumed.
        if (bounds.width() > 0 && bounds.height() > 0) {
            saturation = event.getX() - bounds.left;
            saturation = Math.max(saturation, 0);
            saturation = Math.min(saturation, bounds.width());
            saturation /= bounds.width();
            // A touch 30 px below the top of a 100 px square gives 0.3 and then value 0.7, because
            // the top edge is full value.
            value = event.getY() - bounds.top;
            value = Math.max(value, 0);
            value = Math.min(value, bounds.height());
            value /= bounds.height();
            float offsetY = value;
            value = 1 - value;
            invalidate();
            if (listener != null) {
                listener.onHsvChanged(this, saturation, value, true);
            }
        }
        // Consumes every event, including moves outside the square, which clamp to its edges.
        return true;
    }

    /**
     * Set the hue of this layer.
     */
    public void setHue(float value) {
        // Expects a fraction, not degrees; only the gradient is redrawn and the listener is not
        // called.
        this.hue = value;
        resetShader();
    }

    /** Set callbacks to be invoked when the hsv value changes. */
    public void setOnChangeListener(HSVChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Set the saturation of this layer.
     *
     * @param value Clamped to [0, 1].
     */
    public void setSaturation(float value) {
        // Out-of-range input such as 1.4 becomes 1, and the listener gets fromUser false so
        // programmatic sets are told apart from drags.
        saturation = Math.min(Math.max(value, 0), 1);
        invalidate();
        if (listener != null) {
            listener.onHsvChanged(this, saturation, this.value, false);
        }
    }

    /**
     * Set thumb for the hsv layer.
     * @param d The thumb.
     */
    public void setThumb(Drawable d) {
        // Takes effect at the next draw, and a null thumb means no marker is drawn.
        thumb = d;
    }

    /**
     * Set value of the hsv layer.
     * <p>Note the layer has 0 value by default.
     *
     * @param value Clamped to [0, 1].
     */
    public void setValue(float value) {
        // Clamped like saturation, and the listener receives the current saturation alongside the
        // new value.
        this.value = Math.min(Math.max(value, 0), 1);
        invalidate();
        if (listener != null) {
            listener.onHsvChanged(this, saturation, this.value, false);
        }
    }
}
