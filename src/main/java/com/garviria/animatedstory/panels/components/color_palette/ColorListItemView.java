/*
 * Round color swatch made of a filled circle inset by 2.5dp, with a full-size 1.5dp ring on top.
 * setColor stores the color, which getColor returns, and fills the circle. setSelected shows the
 * ring only when the swatch is selected.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.hgy.view.CircleStrokeView;
import com.garviria.animatedstory.hgy.view.CircleView;

public class ColorListItemView extends FrameLayout {

    private CircleView fillView;
    private CircleStrokeView strokeView;

    private int color;

    public ColorListItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public ColorListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillView = new CircleView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = DisplayUtils.dpToPx(2.5f);
        params.setMargins(margin, margin, margin, margin);
        addView(fillView, params);

        strokeView = new CircleStrokeView(getContext());
        strokeView.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
        strokeView.setStrokeColor(Color.parseColor("#6060D8"));
        // Added without the inset, so the ring spans the full cell while the fill sits 2.5dp
        // inside it.
        addView(strokeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        fillView.setFillColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // The ring starts visible and stays that way until setSelected(false) is called.
        strokeView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
