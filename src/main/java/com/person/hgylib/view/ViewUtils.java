/*
 * Builds and adjusts view backgrounds as GradientDrawables, and widens touch targets through the
 * parent's TouchDelegate, which is posted so it runs after layout.
 */
package com.person.hgylib.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.TouchDelegate;
import android.view.View;

import com.person.hgylib.util.DisplayUtils;

/**
 * View helpers: rounded solid backgrounds and a larger touch area.
 */
public class ViewUtils {

    /** Gives the view a solid background of the colour with the corner radius in px. */
    public static void setRoundBackground(View view, float radius, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        view.setBackground(bg);
    }

    /** Rounds the corners of the view's current background, keeping its colour. */
    public static void setCornerRadius(View view, float radius) {
        Drawable bg = view.getBackground();
        if (bg instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so a background shared with other
            // views keeps its corners; any other kind of background, or none, is left as it is.
            GradientDrawable gradient = (GradientDrawable) bg.mutate();
            gradient.setCornerRadius(radius);
        } else if (bg instanceof ColorDrawable) {
            setRoundBackground(view, radius, ((ColorDrawable) bg).getColor());
        }
    }

    /** Widens the view's touch area by dp on every side, through its parent's TouchDelegate. */
    public static void expandTouchArea(View view, float dp) {
        View parent = (View) view.getParent();
        int extra = DisplayUtils.dpToPx(dp);
        // Posting waits for layout so the hit rect has real bounds. The view must already have a
        // View parent, and a parent holds one delegate, so a later call for a sibling replaces
        // this one.
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            // Negative insets grow the rect outward by extra px on each side.
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
