/*
 * Draws one palette cell as four stacked layers: a filled circle, an outline ring, a state icon
 * and a selection icon. setColorItem decides which of the first three layers show, based on the
 * item's chosen flag and its color. setSelected only toggles the selection icon on top, so the two
 * calls are independent and can come in either order.
 */
package com.garviria.animatedstory.panels.color.color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.hgy.view.CircleStrokeView;
import com.garviria.animatedstory.hgy.view.CircleView;

public class ColorItemView extends FrameLayout {

    private static final String TAG = "ColorItemView";

    private ColorItem colorItem;

    private CircleStrokeView strokeView;
    private CircleView circleView;
    private ImageView stateIcon;
    private ImageView selectedIcon;

    public ColorItemView(Context context) {
        super(context);
        init();
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initColorViews();
        initSelectedIcon();
    }

    /**
     * Children are added in drawing order, so the state icon sits over the circle and ring. All
     * three share one params object with a 2.5dp inset, while the selection icon added later uses
     * a smaller inset.
     */
    private void initColorViews() {
        circleView = new CircleView(getContext());
        strokeView = new CircleStrokeView(getContext());
        strokeView.setStrokeWidth(2);
        stateIcon = new ImageView(getContext());
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = DisplayUtils.dpToPx(2.5f);
        p.setMargins(margin, margin, margin, margin);
        addView(circleView, p);
        addView(strokeView, p);
        addView(stateIcon, p);
    }

    /**
     * Added last, so it draws over every other layer; its 0.5dp inset is smaller than the 2.5dp of
     * the color layers, so it reaches past their edges.
     */
    private void initSelectedIcon() {
        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageResource(R.drawable.icon_color_selected);
        selectedIcon.setVisibility(INVISIBLE);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = DisplayUtils.dpToPx(0.5f);
        p.setMargins(margin, margin, margin, margin);
        selectedIcon.setLayoutParams(p);
        addView(selectedIcon);
    }

    /**
     * Precedence is chosen first, then a color of 0, then a filled circle. For example,
     * chosen=true with Color.WHITE shows only the choose icon and no outline, and chosen=false
     * with color 0 shows the none icon.
     */
    public void setColorItem(ColorItem colorItem) {
        this.colorItem = colorItem;
        int color = colorItem.color;
        if (colorItem.chosen) {
            stateIcon.setBackgroundResource(R.drawable.icon_color_choose);
            stateIcon.setVisibility(VISIBLE);
            circleView.setVisibility(INVISIBLE);
            strokeView.setVisibility(INVISIBLE);
        } else if (color == 0) {
            stateIcon.setBackgroundResource(R.drawable.icon_color_none);
            stateIcon.setVisibility(VISIBLE);
            circleView.setVisibility(INVISIBLE);
            strokeView.setVisibility(INVISIBLE);
        } else {
            // Clearing the background matters because the picker reuses cell views, which may
            // still hold an icon from an earlier item.
            stateIcon.setBackgroundResource(0);
            stateIcon.setVisibility(INVISIBLE);
            circleView.setFillColor(color);
            circleView.setVisibility(VISIBLE);
            // white needs an outline to stay visible on a light background
            if (color == Color.WHITE) {
                strokeView.setStrokeColor(0xFFCDCDCD);
                strokeView.setVisibility(VISIBLE);
            } else {
                strokeView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so selection here only shows or hides the top icon.
        selectedIcon.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
