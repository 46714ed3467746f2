/*
 * Draws one round swatch by stacking child views in a FrameLayout and switching their visibility.
 * setColorItem picks what the body shows: the palette icon, the "none" icon, or a filled circle
 * with an optional outline. setSelected then toggles the selection mark and a back icon.
 * setSelected reads the item stored by setColorItem, so callers bind the item first.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.hgy.view.CircleStrokeView;
import com.garviria.animatedstory.hgy.view.CircleView;

public class ColorItemView extends FrameLayout {
    private static final String TAG = "ColorItemView";
    private CircleView circleView;
    private CircleStrokeView strokeView;
    private ImageView chooseIcon;
    private ImageView backIcon;
    private ImageView selectedIcon;
    private ColorItem colorItem;

    public ColorItemView(Context context) {
        super(context);
        initViews();
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Children are added in this order, and later children draw on top: circle, outline, icon,
     * selection mark, back icon.
     */
    private void initViews() {
        initCircles();
        initSelectedIcon();
        initBackIcon();
    }

    private void initCircles() {
        circleView = new CircleView(getContext());
        strokeView = new CircleStrokeView(getContext());
        strokeView.setStrokeWidth(2);
        chooseIcon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The swatch body is inset 3.5dp on every side so the selection mark, inset only 1dp, can
        // draw a larger ring around it.
        int m = DisplayUtils.dpToPx(3.5f);
        params.setMargins(m, m, m, m);
        addView(circleView, params);
        addView(strokeView, params);
        addView(chooseIcon, params);
    }

    private void initBackIcon() {
        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.icon_color_back);
        backIcon.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int m = DisplayUtils.dpToPx(3.5f);
        params.setMargins(m, m, m, m);
        backIcon.setLayoutParams(params);
        addView(backIcon);
    }

    private void initSelectedIcon() {
        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageResource(R.drawable.icon_color_selected);
        selectedIcon.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int m = DisplayUtils.dpToPx(1f);
        params.setMargins(m, m, m, m);
        selectedIcon.setLayoutParams(params);
        addView(selectedIcon);
    }

    /**
     * Only the item reference is kept, for setSelected; fields changed on the item later appear
     * only after this is called again.
     */
    public void setColorItem(ColorItem item) {
        colorItem = item;
        final int color = item.color;
        // The picker flag is tested first because the picker entry also starts with color 0, which
        // would otherwise show the "none" icon.
        if (item.picker) {
            chooseIcon.setBackgroundResource(R.drawable.icon_color_choose);
            chooseIcon.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.INVISIBLE);
            strokeView.setVisibility(View.INVISIBLE);
        } else if (color == 0) {
            chooseIcon.setBackgroundResource(R.drawable.icon_color_none);
            chooseIcon.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.INVISIBLE);
            strokeView.setVisibility(View.INVISIBLE);
        } else {
            // Clears any icon left from an earlier binding of this recycled view.
            chooseIcon.setBackgroundResource(0);
            chooseIcon.setVisibility(View.INVISIBLE);
            circleView.setFillColor(color);
            circleView.setVisibility(View.VISIBLE);
            // Only opaque white gets a light gray outline; every other color hides it.
            if (color == 0xffffffff) {
                strokeView.setStrokeColor(0xffcdcdcd);
                strokeView.setVisibility(View.VISIBLE);
            } else {
                strokeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        selectedIcon.setVisibility(selected ? VISIBLE : INVISIBLE);
        // The back icon appears only on an extra (default) item that is not selected; it stays
        // hidden before any item has been bound.
        backIcon.setVisibility(colorItem != null && colorItem.extra && !selected ? VISIBLE : INVISIBLE);
    }
}
