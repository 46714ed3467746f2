/*
 * Gives the same grow-from-a-point panel on a RelativeLayout. expand and collapse animate scale
 * and translation between the full-size centred state and a point, and showInstantly and
 * hideInstantly jump there directly. onExpanded and onCollapsed are the hooks that subclasses
 * extend. The position and size fields feed the offset math in expand and collapse. animating is
 * raised when showing starts and lowered only by onCollapsed.
 */
package com.garviria.animatedstory.xmas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.person.hgylib.util.DisplayUtils;

public class PackUpAnimView extends RelativeLayout {
    private float startX;
    private float startY;
    private int layoutWidth;
    private int layoutHeight;
    private boolean animating;

    /**
     * Used when the start point is known up front; the view stays hidden at scale 0 until expand
     * or showInstantly runs.
     */
    public PackUpAnimView(@NonNull Context context, int startX, int startY) {
        super(context);
        this.startX = startX;
        this.startY = startY;
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        setScaleX(0f);
        setScaleY(0f);
        animating = false;
    }

    public void collapse() {
        // Example: on a 1080 x 1920 screen, a start point of (0, 0) gives transX = -540 and transY
        // = -960, so the panel shrinks into the top-left corner.
        float transX = startX - (layoutWidth / 2f);
        float transY = -((layoutHeight / 2f) - startY);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", 1, 0);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0);
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(this, "translationX", 0, transX);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(this, "translationY", 0, transY);
        animatorSet.playTogether(scaleAnimX, scaleAnimY, transAnimX, transAnimY);
        // onCollapsed runs on cancel as well as on end, and a cancelled set also reports its end,
        // so the hook may run twice.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onCollapsed();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onCollapsed();
            }
        });
        animatorSet.start();
    }

    public void hideInstantly() {
        setScaleX(0f);
        setScaleY(0f);
        onCollapsed();
    }

    protected void onExpanded() {

    }

    /**
     * Subclasses that override this must call super, or isAnimating stays true after the panel is
     * gone.
     */
    protected void onCollapsed() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Takes effect on the next expand or collapse; a running animation keeps the offsets it
     * started with.
     */
    public void setStartPosition(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public void expand() {
        animating = true;
        float transX = startX - (layoutWidth / 2f);
        float transY = -((layoutHeight / 2f) - startY);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(this, "translationX", transX, 0);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(this, "translationY", transY, 0);
        animatorSet.playTogether(scaleAnimX, scaleAnimY, transAnimX, transAnimY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onExpanded();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onExpanded();
            }
        });
        animatorSet.start();
    }

    public void showInstantly() {
        animating = true;
        setScaleX(1);
        setScaleY(1);
        setTranslationY(0);
        setTranslationX(0);
        onExpanded();
    }

    /**
     * Not an override here, since RelativeLayout has no such setter; it only changes the size used
     * for the offsets.
     */
    public void setMaxHeight(int maxHeight) {
        layoutHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        layoutWidth = maxWidth;
    }

    /**
     * Views built by these constructors start at full scale with a (0, 0) start point. expand
     * still animates from scale 0, because its animators set explicit start values.
     */
    public PackUpAnimView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        animating = false;
    }

    public PackUpAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        animating = false;
    }

    public PackUpAnimView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        animating = false;
    }

    public PackUpAnimView(Context context) {
        super(context);
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        animating = false;
    }
}
