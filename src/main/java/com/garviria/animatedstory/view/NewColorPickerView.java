package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square for the current hue and a hue bar below it. A touch
 * on either part changes the colour and reports the new HSV values.
 */
public class NewColorPickerView extends View {
    private static final float HUE_BAR_SHARE = 0.15f;
    private static final float GAP_SHARE = 0.05f;

    private final float[] hsv = {0f, 1f, 1f};
    private final Paint svPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private boolean touchingHue;
    private OnColorChangedListener onColorChangedListener;

    public NewColorPickerView(Context context) {
        this(context, null);
    }

    public NewColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float hueHeight = h * HUE_BAR_SHARE;
        svRect.set(0, 0, w, h - hueHeight - h * GAP_SHARE);
        hueRect.set(0, h - hueHeight, w, h);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (svRect.isEmpty()) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        svPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, svPaint);
        canvas.drawRect(hueRect, huePaint);

        float x = svRect.left + hsv[1] * svRect.width();
        float y = svRect.top + (1f - hsv[2]) * svRect.height();
        canvas.drawCircle(x, y, hueRect.height() / 3f, markPaint);
        float hx = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawRect(hx - 3, hueRect.top, hx + 3, hueRect.bottom, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingHue = y >= hueRect.top;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (touchingHue) {
                    hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360f;
                    if (hsv[0] >= 360f) {
                        hsv[0] = 359.9f;
                    }
                } else {
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
                }
                invalidate();
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(hsv.clone());
                }
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public interface OnColorChangedListener {
        void onColorChanged(float[] hsv);
    }
}
