/*
 * A plain View whose drawing is supplied from outside through a CustomBgDraw callback.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * textImg背景
 **/
public class TextBgView extends View {

    public TextBgView(Context context) {
        this(context, null);
    }

    public TextBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
    }

    public void setCornerRadius(float radius) {
    }

    protected CustomBgDraw customBgDraw;

    public void setCustomBgDraw(CustomBgDraw customBgDraw) {
        this.customBgDraw = customBgDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after View's own onDraw. The background is already painted by draw() before onDraw,
        // so the callback draws on top of it; without a callback only the background shows.
        if (customBgDraw != null) customBgDraw.onDraw(canvas);
    }

    public interface CustomBgDraw {
        void onDraw(Canvas canvas);
    }
}
