/*
 * Scales a screen-sized layout out of a chosen point and back into it, so a panel seems to grow
 * from that point and shrink toward it. expand and collapse animate scale together with
 * translation. The translation runs between zero and an offset computed from startX/startY and
 * layoutWidth/layoutHeight. When they finish, they call the onExpanded and onCollapsed hooks that
 * subclasses override. showInstantly and hideInstantly jump to the same end states and call the
 * same hooks. The animating flag is raised when showing begins and cleared only in onCollapsed, so
 * isAnimating reports whether the panel is up or on its way.
 */
package com.garviria.animatedstory.xmas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.person.hgylib.util.DisplayUtils;

public class PackUpAnimConstraintLayout extends ConstraintLayout {
    private float startX;
    private float startY;
    private int layoutWidth;
    private int layoutHeight;
    private boolean animating;

    /**
     * The view starts at scale 0, so nothing is seen until expand or showInstantly runs.
     */
    public PackUpAnimConstraintLayout(@NonNull Context context, int startX, int startY) {
        super(context);
        this.startX = startX;
        this.startY = startY;
        layoutWidth = DisplayUtils.getScreenWidth();
        layoutHeight = DisplayUtils.getScreenHeight();
        setScaleX(0f);
        setScaleY(0f);
        animating = false;
    }

    public void setStartPosition(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public void expand() {
        animating = true;
        // With the layout centred on a layoutWidth by layoutHeight area, these offsets move its
        // centre onto the start point. For example, on a 1080 x 1920 screen with start (900, 200),
        // transX = 900 - 540 = 360 and transY = -(960 - 200) = -760.
        float transX = startX - (layoutWidth / 2f);
        float transY = -((layoutHeight / 2f) - startY);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(this, "translationX", transX, 0);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(this, "translationY", transY, 0);
        animatorSet.playTogether(scaleAnimX, scaleAnimY, transAnimX, transAnimY);
        // A cancelled AnimatorSet also reports its end, so onExpanded can run twice after a
        // cancel.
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

    @Override
    public void setMaxHeight(int maxHeight) {
        // Only changes the size used in the offset math; the value is not passed on to
        // ConstraintLayout.
        layoutHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        layoutWidth = maxWidth;
    }

    public void collapse() {
        // Uses the same offsets as expand, played in reverse, so the panel ends shrunk onto the
        // start point.
        float transX = startX - (layoutWidth / 2f);
        float transY = -((layoutHeight / 2f) - startY);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", 1, 0);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0);
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(this, "translationX", 0, transX);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(this, "translationY", 0, transY);
        animatorSet.playTogether(scaleAnimX, scaleAnimY, transAnimX, transAnimY);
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

    /**
     * Translation is left as it was; the next expand sets it again from its own start values.
     */
    public void hideInstantly() {
        setScaleX(0f);
        setScaleY(0f);
        onCollapsed();
    }

    protected void onExpanded() {

    }

    protected void onCollapsed() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
