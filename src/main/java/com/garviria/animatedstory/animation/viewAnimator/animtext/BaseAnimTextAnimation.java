/*
 * Base for text animations that take over the drawing of a TextStickView. The constructor finds
 * that view, either directly or as the content of an OKStickerView, and installs a draw callback
 * that routes text drawing to onDrawText and background drawing to onDrawTextBackground. It then
 * posts someInit to the view's queue, which sets padding, calls initAttribute and initLineLayout,
 * and measures the text layout into textOrigin and textBounds before handing it to onInitLayout.
 * onUpdate invalidates the view on each tick so the callbacks redraw. The many easing helpers map
 * a 0-1 progress to a shaped value, and subclasses use them with getLocalTime and getDuration.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class BaseAnimTextAnimation extends ViewAnimator {

    private static final String TAG = "BaseAnimTextAnimation";
    private boolean constructFinished;
    protected RectF textBounds;
    protected float containerWidth, containerHeight;
    protected PointF textOrigin;
    protected TextPaint textPaint;
    protected Layout.Alignment alignment;
    /**
     * When false, initLineLayout skips measurement and calls onInitLayout with a null layout, so a
     * subclass that clears it must accept null.
     */
    protected boolean needInitLayout = true;

    /**
     * Both are set to 10dp in someInit and used as the horizontal and vertical insets for layout
     * and background.
     */
    protected float paddingTop, paddingLeft;
    protected TextStickView textStickView;
    protected int width, height;


    public BaseAnimTextAnimation(View target, AnimationProperty animationProperty, long duration) {
        super(target, animationProperty, duration, 1);

        init();
    }

    public BaseAnimTextAnimation(View target, long duration) {
        super(target, null, duration, 1);

        init();
    }

    /**
     * Period parameter for spring; a smaller value makes it oscillate faster.
     */
    float factor = 0.8F;

    private void init() {

        // Any other kind of target leaves textStickView null.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;

        }

        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {

                // Empty text builds no layout (initLineLayout returns first), so there is nothing
                // to animate.
                if (TextUtils.isEmpty(stickView.getText())) {
                    return;
                }
                onDrawText(canvas);
            }

            @Override
            public void onDrawBackground(Canvas canvas, TextStickView stickView) {
                onDrawTextBackground(canvas, stickView);
            }
        };

        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }


        // The copy lets subclasses change the paint, for example the xfermode, without touching
        // the view's own paint.
        textPaint = new TextPaint(textStickView.getPaint());

        // Posting defers measurement until the view has been laid out, so getWidth and getHeight
        // are no longer zero when initLineLayout reads them.
        textStickView.post(new Runnable() {
            @Override
            public void run() {

                someInit();

            }
        });

    }

    /**
     * Padding must be set before initLineLayout, because that method subtracts it from the
     * container width and uses it for textOrigin.
     */
    private void someInit() {

        paddingLeft = ScreenUtils.dpToPx(10);
        paddingTop = ScreenUtils.dpToPx(10);

        initAttribute();

        initLineLayout();

        constructFinished = true;
    }


    /**
     * Runs from 0 to 1 along half a cosine wave; p=0.5 gives 0.5.
     */
    float sineEaseInOut(final float progress) {
        return (1 - (float) Math.cos(progress * Math.PI)) * 0.5f;
    }


    //弹性
    float spring(final float progress) {
        // Decaying sine around 1: starts near 0, overshoots, and settles toward 1 as 1.3^(-10p)
        // shrinks.
        return (float) (Math.pow(1.3, -10f * progress) * Math.sin((progress - factor / 4f) * (2f * Math.PI) / factor) + 1f);
    }

    /**
     * Hook called in someInit before the layout is measured.
     */
    protected void initAttribute() {

    }

    /**
     * Hook for drawing the animated text each frame; the base draws nothing.
     */
    protected void onDrawText(Canvas canvas) {
    }

    float LinearInterpolation(final float progress) {
        return progress;
    }

    float QuadraticEaseIn(final float progress) {
        return progress * progress;
    }

    float QuadraticEaseOut(final float progress) {
        // Equals 1-(1-p)^2; p=0.5 gives 0.75.
        return -(progress * (progress - 2));
    }

    float QuadraticEaseInOut(final float progress) {
        if (progress < 0.5) {
            return 2f * progress * progress;
        }
        return -2f * progress * progress + 4f * progress - 1;
    }

    float CubicEaseIn(final float progress) {
        return progress * progress * progress;
    }

    float CubicEaseOut(final float progress) {
        float f = (progress - 1);
        return f * f * f + 1;

    }

    float CubicEaseInOut(final float progress) {

        if (progress < 0.5) {
            return 4f * progress * progress * progress;
        } else {
            float f = ((2f * progress) - 2f);
            return 0.5f * f * f * f + 1;
        }
    }

    float QuarticEaseIn(final float progress) {
        return progress * progress * progress * progress;
    }

    float QuarticEaseOut(final float progress) {
        float f = (progress - 1f);
        // Same as 1-(1-p)^4, because f^3 multiplied by (1-p) is -f^4.
        return f * f * f * (1 - progress) + 1;

    }

    float QuarticEaseInOut(final float progress) {

        if (progress < 0.5) {
            return 8f * progress * progress * progress * progress;
        } else {
            float f = (progress - 1);
            return -8f * f * f * f * f + 1;
        }
    }

    float QuinticEaseIn(final float progress) {
        return progress * progress * progress * progress * progress;
    }

    float QuinticEaseOut(final float progress) {
        float f = (progress - 1f);
        return f * f * f * f * f + 1;
    }

    float QuinticEaseInOut(final float progress) {
        if (progress < 0.5f) {
            return 16 * progress * progress * progress * progress * progress;
        } else {
            float f = ((2 * progress) - 2);
            return 0.5f * f * f * f * f * f + 1;
        }
    }


    /**
     * Raises progress to twice the factor: factor 1.3 gives p^2.6, so p=0.5 gives about 0.165;
     * factor 1 is the plain square.
     */
    float accelerate(final float progress, final float factor) {
        if (factor == 1) {
            return progress * progress;
        }

        float result = (float) Math.pow(progress, (factor * 2));
        return result;
    }

    float sineEaseOut(final float progress) {
        return (float) Math.sin(progress * (Math.PI / 2f));
    }

    float sineEaseIn(final float progress) {
        return (float) Math.sin((progress - 1) * (Math.PI / 2f)) + 1;
    }

    float cycle(final float progress, final float frequency, final float amp) {
        return (float) Math.sin(2f * Math.PI * frequency * progress) * amp;
    }

    float parabolic(final float progress, final float power) {
        // Linear in progress with slope power, offset by -power^2/8; power 4 gives -2 + 4p.
        return power * power / -8f + progress * power;
    }

    float parabolic(final float progress, final float power, final float factor) {
        return (float) (10.0 / (-2.0 * Math.cos(progress) * Math.cos(progress) * power * power) * factor * factor
                + Math.tan(progress) * factor);
    }

    float ExponentialEaseOut(final float progress) {
        // Returns exactly 1 at p=1 because the formula alone only reaches 1-2^-10.
        return (progress == 1.0f) ? progress : 1.0f - (float) Math.pow(2.0f, -10.0f * progress);
    }

    float ExponentialEaseIn(final float progress) {
        return (progress == 0.0) ? progress : (float) Math.pow(2.0f, 10.0f * (progress - 1.0f));
    }

    float ExponentialEaseInOut(final float progress) {
        if (progress == 0.0f || progress == 1.0f) {
            return progress;
        }

        if (progress < 0.5f) {
            return 0.5f * (float) Math.pow(2.0f, 20.0f * progress - 10.0f);
        } else {
            return -0.5f * (float) Math.pow(2.0f, -20.0f * progress + 10.0f) + 1.0f;
        }
    }

    float ElasticEaseIn(final float progress) {
        return (float) Math.sin(13.0f * (Math.PI / 2f) * progress) * (float) Math.pow(2.0f, 10.0f * (progress - 1.0f));
    }

    float ElasticEaseOut(final float progress) {
        return (float) Math.sin(-13.0f * (Math.PI / 2f) * (progress + 1.0f)) * (float) Math.pow(2.0f, -10.0f * progress) + 1.0f;
    }

    float ElasticEaseInOut(final float progress) {
        if (progress < 0.5f) {
            return 0.5f * (float) Math.sin(13.0f * (Math.PI / 2f) * (2.0f * progress)) * (float) Math.pow(2.0f, 10.0f * ((2.0f * progress) - 1.0f));
        } else {
            return 0.5f * ((float) Math.sin(-13.0f * (Math.PI / 2f) * ((2.0f * progress - 1.0f) + 1.0f)) * (float) Math.pow(2.0f, -10.0f * (2.0f * progress - 1.0f)) + 2.0f);
        }
    }

    /**
     * Four parabolic arcs split at 4/11, 8/11 and 9/10; the last arc gives 10.8-20.52+10.72 = 1 at
     * p=1.
     */
    float BounceEaseOut(final float progress) {
        if (progress < 4.0f / 11.0f) {
            return (121.0f * progress * progress) / 16.0f;
        } else if (progress < 8.0f / 11.0f) {
            return (363.0f / 40.0f * progress * progress) - (99.0f / 10.0f * progress) + 17.0f / 5.0f;
        } else if (progress < 9.0 / 10.0) {
            return (4356.0f / 361.0f * progress * progress) - (35442.0f / 1805.0f * progress) + 16061.0f / 1805.0f;
        } else {
            return (54.0f / 5.0f * progress * progress) - (513.0f / 25.0f * progress) + 268.0f / 25.0f;
        }
    }

    float BounceEaseIn(final float progress) {
        // Mirror of BounceEaseOut: run backwards in time and flipped in value.
        return 1.0f - BounceEaseOut(1.0f - progress);
    }

    float BounceEaseInOut(final float progress) {
        if (progress < 0.5f) {
            return 0.5f * BounceEaseIn(progress * 2.0f);
        } else {
            return 0.5f * BounceEaseOut(progress * 2.0f - 1.0f) + 0.5f;
        }
    }

    float BackEaseIn(final float progress) {
        // Dips slightly below zero early, since the sine term is subtracted while p^3 is still
        // small.
        return progress * progress * progress - progress * (float) Math.sin(progress * Math.PI);
    }

    float BackEaseOut(final float progress) {
        float f = (1.0f - progress);
        return 1.0f - (f * f * f - f * (float) Math.sin(f * Math.PI));
    }

    float BackEaseInOut(final float progress) {
        if (progress < 0.5f) {
            float f = 2.0f * progress;
            return 0.5f * (f * f * f - f * (float) Math.sin(f * Math.PI));
        } else {
            float f = (1.0f - (2.0f * progress - 1.0f));
            return 0.5f * (1.0f - (f * f * f - f * (float) Math.sin(f * Math.PI))) + 0.5f;
        }
    }

    float CircularEaseIn(final float progress) {
        return 1.0f - (float) Math.sqrt(1.0f - progress * progress);
    }

    float CircularEaseOut(final float progress) {
        return (float) Math.sqrt((2.0f - progress) * progress);
    }

    float CircularEaseInOut(final float progress) {
        if (progress < 0.5f) {
            return 0.5f * (1.0f - (float) Math.sqrt(1.0f - 4.0f * (progress * progress)));
        } else {
            return 0.5f * ((float) Math.sqrt(-(2.0f * progress - 3.0f) * (2.0f * progress - 1.0f)) + 1.0f);
        }
    }

    /**
     * Complement of accelerate: 1-(1-p)^(2·factor); factor 2 at p=0.5 gives 0.9375.
     */
    float decelerate(final float progress, final float factor) {
        if (factor == 1) {
            return (float) (1 - (1.0 - progress) * (1.0 - progress));
        }

        float result = (float) (1 - Math.pow(1.0 - progress, factor * 2));
        return result;
    }

    float accelerateAndDecelerate(final float progress) {
        // Cosine from 0 at p=0 to 1 at p=1, with 0.5 at the midpoint.
        return (float) (0.5 + 0.5 * Math.cos((progress + 1f) * Math.PI));
    }

    public long getDuration() {
        // Integer division by 1000 puts the duration on the same scale as getLocalTime, which the
        // subclasses' timings compare against.
        return duration / 1000;
    }

    protected long getLocalTime() {
        // Scaled like getDuration, with the fractional part dropped by the cast.
        return (long) (playTime / 1000f);
    }

    protected void initLineLayout() {
        // Without text or a view there is nothing to measure, so neither onInitLayout nor
        // invalidate runs.
        if (textStickView == null || TextUtils.isEmpty(textStickView.getText())) {
            return;
        }

        if (!needInitLayout) {

            onInitLayout(null);
            textStickView.invalidate();
            return;
        }

        width = textStickView.getWidth();
        height = textStickView.getHeight();


        containerWidth = textStickView.getWidth();
        containerHeight = textStickView.getHeight();

        // If the two paddings leave no positive width, no layout is built and textOrigin stays
        // unset.
        if (containerWidth - paddingLeft * 2 <= 0) {
            return;
        }
        String text = textStickView.getText().toString();
        float left, right;
        alignment = Layout.Alignment.ALIGN_CENTER;

        String tag = "initLineLayout: " + textStickView.getGravity();

        // Gravity 19 maps to ALIGN_NORMAL and 21 to ALIGN_OPPOSITE; any other value keeps the
        // centre alignment set above.
        if (textStickView.getGravity() == 19) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (textStickView.getGravity() == 21) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        int lineSpacingExtra = 0;
        if (textStickView.getTextElement() != null) {
            lineSpacingExtra = (int) textStickView.getTextElement().lineSpacing;

        }

        // Negative spacing from the text element is clamped to zero before it reaches the layout.
        if (lineSpacingExtra < 0) {
            lineSpacingExtra = 0;
        }
        float multiplier = textStickView.getLineSpacingMultiplier();

        // The view's own layout is reused when present; a new one is wrapped only to the padded
        // width if it is not.
        Layout layout = textStickView.getLayout();
        if (layout == null) {
            layout = new DynamicLayout(text, textStickView.getPaint(), (int) (containerWidth - paddingLeft * 2), alignment, multiplier, lineSpacingExtra, false);
        }

        // Height spans from the top of the first line to the bottom of the last, so it includes
        // line spacing.
        int textHeight = layout.getLineBottom(layout.getLineCount() - 1) - layout.getLineTop(0);
        // Starting left at Integer.MAX_VALUE and right at 0 lets the loop take the minimum left
        // and maximum right over all lines.
        left = Integer.MAX_VALUE;
        right = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineLeft(i) < left) {
                left = layout.getLineLeft(i);

            }

            if (layout.getLineRight(i) > right) {
                right = layout.getLineRight(i);

            }
        }

        // Text is centred vertically: container height 300 and text height 100 give y=100; x is
        // the left padding.
        textOrigin = new PointF(paddingLeft,
                containerHeight / 2f - textHeight / 2f);

        // Line-relative extents are shifted by textOrigin into view coordinates.
        textBounds = new RectF(left + textOrigin.x, layout.getLineTop(0) + textOrigin.y,
                right + textOrigin.x, layout.getLineBottom(layout.getLineCount() - 1) + textOrigin.y);


        // Subclasses build their per-line state here, after textOrigin is set, and then invalidate
        // triggers a redraw with it.
        onInitLayout(layout);

        textStickView.invalidate();

    }

    protected void onInitLayout(Layout layout) {
    }

    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // Default background: the view draws itself with the flag raised, and the flag is cleared
        // after.
        textStickView.setOnSuperDraw(true);

        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onUpdate() {
        if (textStickView != null) {
            textStickView.invalidate();

        }
    }

    protected void onSetFont(String name) {
        // A font change alters the text metrics, so the layout is measured again.
        initLineLayout();
    }

    @Override
    public void reset() {
        // Unlike construction, this re-runs setup at once instead of posting it, so the view must
        // already be laid out to measure non-zero sizes.
        textPaint = new TextPaint(textStickView.getPaint());
        someInit();
    }
}
