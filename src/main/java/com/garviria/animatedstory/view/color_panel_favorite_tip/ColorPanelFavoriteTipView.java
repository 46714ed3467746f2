/*
 * A full-screen overlay that dims everything except one target view, shows a tip bubble above that
 * target, and turns a long press on the target's area into a callback. showView calls setViewLoc
 * to place the tip, cut the target's rectangle out of the dimmed background and lay a transparent
 * touch view over the target, then posts a 150 ms scale-in of the tip. hideTip notifies the
 * callback, hides the overlay and detaches it from a RelativeLayout parent. showView needs the
 * target already laid out, and because window coordinates are used as positions inside this
 * overlay, they line up only when the overlay's top-left sits at the window's top-left.
 */
package com.garviria.animatedstory.view.color_panel_favorite_tip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garviria.animatedstory.databinding.ViewColorPanelFavoriteTipBinding;
import com.person.hgylib.util.DisplayUtils;

public class ColorPanelFavoriteTipView extends FrameLayout {
    private final Context context;

    /**
     * Dims the whole overlay except the rectangle given to it in setViewLoc.
     */
    private SimpleBgView viewBg;
    /**
     * Transparent touch target created anew by each setViewLoc call and sized to the target view.
     */
    private View viewBtn;
    private RelativeLayout relativeLayoutTip;
    private ImageView ivTipArrows;
    private TextView tvTipGet;
    private TextView tvTipMessage;
    private ConstraintLayout relativeLayoutMessage;
    ViewColorPanelFavoriteTipBinding binding;


    /**
     * May stay null; every call through it is guarded.
     */
    private PictureBoxAnimationTipViewCallback callback;

    /**
     * hideView fires on every dismissal; onClickLong fires just before the dismissal a long press
     * causes.
     */
    public interface PictureBoxAnimationTipViewCallback{
        void hideView();
        void onClickLong();
    }

    public void setCallback(PictureBoxAnimationTipViewCallback callback) {
        this.callback = callback;
    }

    public ColorPanelFavoriteTipView(@NonNull Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // RelativeLayout params because the overlay is meant to sit in a RelativeLayout, the only
        // parent hideTip removes it from.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Swallow clicks so they don't reach the views underneath the overlay
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the root's XML layout params are dropped and the params
        // built above are used instead.
        binding = ViewColorPanelFavoriteTipBinding.inflate(LayoutInflater.from(context));
        addView(binding.getRoot(), params);

        viewBg = binding.background;
        relativeLayoutTip = binding.tip;
        ivTipArrows = binding.arrow;
        relativeLayoutMessage = binding.tipWrapper;
        tvTipGet = binding.tipGet;
        tvTipMessage = binding.tipText;
        // The tip's own text view doubles as its dismiss button.
        tvTipGet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
            }
        });

        // Kept invisible until the first animation frame, so the tip never shows at full size
        // before its scale is set.
        relativeLayoutTip.setVisibility(INVISIBLE);
    }

    public void hideTip() {
        // The parent is read before the callback runs, so removal uses the parent the overlay had
        // when dismissal began.
        ViewParent parent = this.getParent();
        if (callback!=null){
            callback.hideView();
        }
        // Going GONE first hides the overlay even when the parent is not a RelativeLayout and it
        // stays attached.
        setVisibility(View.GONE);
        if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).removeView(this);
        }
    }

    public void setViewLoc(View view) {
        //获取点在窗体的坐标
        int[] initiatePoint = new int[2];
        view.getLocationInWindow(initiatePoint);//获取在当前窗口内的绝对坐标
        final int x = initiatePoint[0];
        final int y = initiatePoint[1];

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();


        // Centres the 180 dp tip over the target: x + width/2 − 90 dp; at density 2, a target at x
        // = 100 px, 200 px wide, gives 100 + 100 − 180 = 20 px.
        relativeLayoutTip.setX(x+viewWidth/2f-DisplayUtils.dpToPx(180f)/2f);
        // Puts the tip's top 107.5 dp above the target's top edge.
        relativeLayoutTip.setY(y-DisplayUtils.dpToPx(107.5f));

        // The undimmed hole matches the target's bounds exactly.
        viewBg.setLocation(x, y, viewWidth, viewHeight);

        viewBtn = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
        viewBtn.setLayoutParams(params);
        viewBtn.setX(x);
        viewBtn.setY(y);
        // Added after the inflated layout, so it lies on top and catches touches over the target
        // while the rest of the overlay swallows them.
        this.addView(viewBtn);
        viewBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback!=null){
                    callback.onClickLong();
                }

                hideTip();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    public void showView(View view){
        setViewLoc(view);
        // Posting waits until the tip has been measured, so its width and height are real when
        // used as pivots.
        relativeLayoutTip.post(() -> {
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
            animator.setDuration(150);
            animator.addUpdateListener(animation -> {
                if (relativeLayoutTip.getVisibility() != VISIBLE) {
                    relativeLayoutTip.setVisibility(VISIBLE);
                }
                // Pivot at bottom centre, so the bubble grows out of its lower edge toward the
                // target.
                relativeLayoutTip.setPivotX(relativeLayoutTip.getWidth() / 2f);
                relativeLayoutTip.setPivotY(relativeLayoutTip.getHeight());
                relativeLayoutTip.setScaleX((Float) animation.getAnimatedValue());
                relativeLayoutTip.setScaleY((Float) animation.getAnimatedValue());
            });
            animator.start();
        });
    }

}
