/*
 * Draws one round swatch for a ColorItem by stacking a fill circle, a stroke ring and an image
 * layer, each inset 3.5dp, with a selection mark inset 1dp on top. setColorItem picks the layers
 * to show: the custom item and a zero color show an icon, and any other color shows the filled
 * circle. White also gets a ring so that it stays visible. setSelected only toggles the mark.
 */
package com.garviria.animatedstory.textedit.subpanels.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.hgy.view.CircleStrokeView;
import com.garviria.animatedstory.hgy.view.CircleView;

public class ColorItemView extends FrameLayout {
    private static final String TAG = "ColorItemView";

    private CircleView fillView;
    private CircleStrokeView strokeView;
    private ImageView backgroundView;
    private ImageView selectedView;

    private ColorItem colorItem;

    public ColorItemView(Context context) {
        super(context);
        initChildViews();
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }

    public void setColorItem(ColorItem item) {
        colorItem = item;

        int fillColor = item.color;
        // Custom is checked first, so a custom item always shows the chooser icon, whatever color
        // it currently stores.
        if (item.isCustom) {
            // Custom item
            backgroundView.setBackgroundResource(R.drawable.icon_color_choose);
            backgroundView.setVisibility(VISIBLE);
            fillView.setVisibility(INVISIBLE);
            strokeView.setVisibility(INVISIBLE);
        } else if (fillColor == 0) {
            // Transparent item
            backgroundView.setBackgroundResource(R.drawable.icon_color_none);
            backgroundView.setVisibility(VISIBLE);
            fillView.setVisibility(INVISIBLE);
            strokeView.setVisibility(INVISIBLE);
        } else {
            // Normal item
            backgroundView.setBackgroundResource(0);
            backgroundView.setVisibility(INVISIBLE);
            fillView.setFillColor(fillColor);
            fillView.setVisibility(VISIBLE);
            // Only white gets a ring, in a fixed stroke color; any other color hides the ring,
            // which also resets a recycled view.
            if (fillColor == Color.WHITE) {
                strokeView.setStrokeColor(0xFFCDCDCD);
                strokeView.setVisibility(VISIBLE);
            } else {
                strokeView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Overrides View.setSelected without calling super, so the view's own selected state is
        // unchanged and only the mark shows or hides.
        selectedView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    private void initChildViews() {
        addColorViews();
        addSelectedView();
    }

    private void addColorViews() {
        fillView = new CircleView(getContext());
        strokeView = new CircleStrokeView(getContext());
        strokeView.setStrokeWidth(2);
        backgroundView = new ImageView(getContext());

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int space = DensityUtil.dp2px(3.5f);
        lp.setMargins(space, space, space, space);

        // Added in this order so the image layer draws over the fill and ring; the selection mark,
        // added later, draws above all of them.
        addView(fillView, lp);
        addView(strokeView, lp);
        addView(backgroundView, lp);
    }

    private void addSelectedView() {
        selectedView = new ImageView(getContext());
        selectedView.setImageResource(R.drawable.icon_color_selected);
        selectedView.setVisibility(INVISIBLE);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int space = DensityUtil.dp2px(1f);
        lp.setMargins(space, space, space, space);

        selectedView.setLayoutParams(lp);
        addView(selectedView);
    }
}
