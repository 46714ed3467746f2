/*
 * A TextView whose constructors all apply the same 12 sp, gray (#999999), centered style.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ScaleTextView extends TextView {
    public ScaleTextView(Context context) {
        super(context);
        init();
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Runs after the superclass constructor, so these values override any text size, color or
     * gravity given in XML.
     */
    private void init() {
        setTextSize(12);
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
    }

}
