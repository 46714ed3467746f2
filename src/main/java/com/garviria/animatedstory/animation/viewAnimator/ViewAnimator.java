/*
 * Drives a per-view animation clock and supplies the easing math that subclasses use to map
 * elapsed time to property values. startAnimation starts a ValueAnimator used purely as a frame
 * tick; each tick advances playTime by wall-clock time in microseconds, wraps it past duration,
 * and calls the onUpdate hook while a view is attached. seekTo sets playTime directly and renders
 * one frame, and reset and releaseView rebind or detach the view. timingFunction picks an After
 * Effects style cubic bezier when the property carries one, otherwise a named easing curve, and
 * every curve ends in mix to interpolate between start and end. getSocialPic loads a social logo
 * bitmap and falls back to a bundled asset.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class ViewAnimator {
    /**
     * Target of the animation; null after releaseView, which makes update skip onUpdate.
     */
    protected View view;
    /**
     * Loop length in the same unit as playTime, which calcPlayingProgress grows by 1000 per
     * elapsed millisecond.
     */
    public long duration;
    public float startTime;
    public float endTime;

    /**
     * Current position in the loop, kept in [0, duration] by calcPlayingProgress.
     */
    protected float playTime;
    /**
     * Wall-clock millisecond stamp of the previous frame; -1 means no frame has been seen yet.
     */
    private long curTime;

    public volatile boolean showBg;
    public volatile boolean isPlaying;

    public float ratio;

    private static final String DEFAULT_SOCIAL_PIC_PATH = "icon_social_003.png";

    protected AnimationProperty property;
    private ValueAnimator animator;

    /**
     * Set only when the view is an OKStickerView (its content view) or a TextStickView, otherwise
     * null; getSocialPic uses it to rewrite a lost logo name.
     */
    protected TextStickView textStickView;

    public ViewAnimator(View view, AnimationProperty property, long duration, float ratio) {
        this.view = view;
        this.ratio = ratio;
        this.duration = duration;
        this.property = property;
        playTime = 0f;
        curTime = -1;

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        // Called last because it needs both property and duration already assigned.
        updateTime();
    }

    /**
     * Advances playTime by the wall-clock time since the last frame. The first frame after curTime
     * is -1 measures a delta of 0. A 16 ms frame adds 16,000, so with duration 3,000,000 the loop
     * wraps after about 188 frames.
     */
    private void calcPlayingProgress() {
        long now = System.currentTimeMillis();
        if (curTime < 0){
            curTime = now;
        }
        long delta = now - curTime;
        curTime = now;

        playTime += 1000 * delta;
        // On passing the end, subclasses restore their initial state before the clock restarts at
        // 0.
        if (playTime > duration) {
            resetInitial();
            playTime = 0f;
        }
    }

    /**
     * Exponential in-out. At value 0.25 the inner term is 2^-5 / 2 = 1/64, so the result sits only
     * 1.6% of the way from start to end. The exact checks at 0 and 1 pin the endpoints.
     */
    private float easeInOutExpo(float start, float end, float value)
    {
        if (value == 0)
            return start;
        else if (value == 1)
            return end;
        else if(value < 0.5f)
            return mix(start, end, (float) (Math.pow(2, 20 * value - 10)) / 2.0f);
        else
            return mix(start, end, (float) (2 - Math.pow(2, -20 * value + 10)) / 2.0f);
    }

    private void update() {
        if (view == null) {
            return;
        }

        onUpdate();
    }

    private void updateTime() {
        if (property == null)
            return;

        // A constant of 1 adds 1,000,000 units, one second of playTime, and a percentage of 0.5
        // adds half the duration.
        startTime = property.startTime.constant * 1000000.0f + property.startTime.percentage * duration;
        endTime = property.endTime.constant * 1000000.0f + property.endTime.percentage * duration;
    }

    /**
     * Returns an eased fraction, not a mixed value; at 0.5 it gives 0.125 - 0.5 = -0.375, dipping
     * below zero before reaching 1 at t = 1.
     */
    float BackEaseIn(float inTime){
        return (inTime * inTime * inTime) - inTime * (float) Math.sin(inTime * Math.PI);
    }

    /**
     * Mirror of BackEaseIn, so 1 - BackEaseIn(1 - t); it rises above 1 before settling at 1.
     */
    float BackEaseOut(float outTime){
        float f = 1 - outTime;
        return 1 - (f * f * f - f * (float) Math.sin(f * Math.PI));
    }

    /**
     * Cubic bezier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2): solves x(t) =
     * timePercent for t, then evaluates y at that t.
     */
    public float aeCurve3(float x1, float y1, float x2, float y2, float timePercent)
    {
        float t = getTByCubicBezierX(0, x1, x2, 1, timePercent);
        return cubicBezierP(0, y1, y2, 1, t);
    }

    public float cHypotenuse(float a, float b){
        return (float) Math.sqrt(a*a+b*b);
    }

    public float easeInCubic(float start, float end, float timePercent){
        return mix(start, end,
                (float) Math.pow(timePercent,3));
    }

    /**
     * Back in-out curve with the overshoot factor 1.70158 * 1.525. It starts at 0 and ends at 1,
     * but goes slightly below 0 in the first half and above 1 in the second.
     */
    public float easeInOutBack(float value) {
        float f = 0;
        if (value < 0.5) {
            f = (float) (Math.pow(2 * value, 2) * ((1.70158f * 1.525f + 1) * 2 * value - 1.70158f * 1.525f)) / 2;
        } else {
            f = (float) (Math.pow(2 * value - 2, 2) * ((1.70158f * 1.525f + 1) * (value * 2 - 2) + 1.70158f * 1.525f) + 2) / 2;
        }
        return f;
    }

    public float easeInOutCubic(float start, float end, float value) {
        return mix(start, end, value < 0.5
                ? 4 * value * value * value
                : (float) (1 - Math.pow(value * -2.0 + 2.0, 3) / 2));
    }

    public float easeInOutQuad(float start, float end, float value) {
        return mix(start, end, value < 0.5
                ? 2 * value * value
                : (float) (1 - Math.pow(value * -2 + 2, 2) / 2));
    }

    /**
     * Delegates to the one-argument easeInOutQuart and then mixes.
     */
    public float easeInOutQuart(float start, float end,float value) {
        return mix(start, end, easeInOutQuart(value));
    }

    public float easeInOutQuint(float start, float end,float value) {
        return mix(start, end, (float) (value < 0.5
                ? 16 * value * value * value * value * value
                : 1 - Math.pow(value * -2 + 2, 5) / 2));
    }

    public float easeInOutSine(float start, float end, float value) {
        return mix(start, end, (float) (-(Math.cos(Math.PI * value) - 1) / 2));
    }

    public float easeOutBack(float value) {
        float f = 0;
        if (value < 0.5) {
            f = (float) (Math.pow(2 * value, 2) * ((1.70158f * 1.525f + 1) * 2 * value - 1.70158f * 1.525f)) / 2;
        } else {
            f = (float) (Math.pow(2 * value - 2, 2) * ((1.70158f * 1.525f + 1) * (value * 2 - 2) + 1.70158f * 1.525f) + 2) / 2;
        }

        if (f < 0)
            f = 0;

        return f;
    }

    //轻微回弹的动画
    public float easeOutBack2(float start, float end, float value){
        // Input is clamped to [0, 1] first. With f = value - 1, value 0 gives 1 - 3.5158 + 2.5158
        // = 0 and value 1 gives 1, overshooting 1 in between.
        float outValue = value;

        if (outValue < 0)
            outValue = 0;
        else if (outValue > 1)
            outValue = 1;

        float f = outValue - 1.0f;
        float t = (float) (1.0f + 3.5158f * Math.pow(f, 3.0f) + 2.5158f * Math.pow(f, 2.0f));
        return mix(start, end, t);
    }

    float easeOutBack3(float start,float end,float value) {
        float outValue = value;

        if (outValue < 0)
            outValue = 0;
        else if (outValue > 1)
            outValue = 1;

        float f = outValue - 1.0f;
        // Same shape as easeOutBack2 with the smaller coefficients 2.70158 and 1.70158, so the
        // overshoot is lower.
        float t = (float) (1.0f + 2.70158f * Math.pow(f, 3.0f) + 1.70158f * Math.pow(f, 2.0f));
        return mix(start, end, t);
    }
    /**
     * Uses the piecewise circular in-out curve, unlike the one-argument easeOutCirc, which is the
     * plain out curve.
     */
    public float easeOutCirc(float start, float end, float value) {
        return mix(start, end, (float) (value < 0.5
                ? (1 - Math.sqrt(1 - Math.pow(2 * value, 2))) / 2
                : (Math.sqrt(1 - Math.pow(-2.0 * value + 2, 2)) + 1) / 2));
    }

    public float easeOutCubic(float start, float end, float percent) {
        return mix(start, end, (float) (1 - Math.pow(1.0 - percent, 3)));
    }

    /**
     * Percent 1 gives 1 - 1/1024, so the result stays just short of end. The one-argument
     * easeOutExpo returns exactly 1 there.
     */
    public float easeOutExpo(float start, float end, float percent) {
        return mix(start, end, (float) (1 - Math.pow(2, -10 * percent)));
    }

    public float easeOutQuad(float start, float end, float percent) {
        return mix(start, end, (float) (1 - Math.pow(1.0 - percent, 2)));
    }

    public float easeOutQuart(float value) {
        return (float) (1 - Math.pow(1 - value, 4));
    }

    public float easeOutQuint(float percentage) {
        return (float) (1 - Math.pow(1 - percentage, 5));
    }

    public float easeOutSine(float start, float end,float percent) {
        return mix(start, end, (float) (Math.sin(Math.PI * percent / 2)));
    }

    /**
     * fileName must be non-null because contains is called on it. Names without the import_social_
     * marker are loaded straight from the anim/ asset folder.
     */
    public Bitmap getSocialPic(String fileName){
        Bitmap bitmap;
        // Imported logos try the downloaded file first, then the fallback file, and return the
        // first bitmap that decodes.
        if (fileName.contains("import_social_")){
            String stickerPath = ResourceDownloader.getInstance().getSocialPicFile(fileName).getAbsolutePath();
            bitmap = BitmapUtils3.decodeBitmapLimited(stickerPath);

            if (bitmap == null){
                String fallbackPath = ResourceDownloader.getInstance().getSocialPicFileFallback(fileName).getAbsolutePath();
                bitmap = BitmapUtils3.decodeBitmapLimited(fallbackPath);

                // Neither file decoded: the bundled default is loaded instead, and the user is
                // told to reupload.
                if (bitmap == null) {
                    fileName = DEFAULT_SOCIAL_PIC_PATH;

                    ToastUtil.showToastSafe("Your logo has been lost. Please reupload.");
                    // A non-empty socialImage is replaced with the default name, so later reads of
                    // the text element get the bundled picture.
                    if (textStickView != null && textStickView.getTextElement() != null
                            && textStickView.getTextElement().textAnimation != null
                            && !TextUtils.isEmpty(textStickView.getTextElement().textAnimation.socialImage)){
                        textStickView.getTextElement().textAnimation.socialImage = DEFAULT_SOCIAL_PIC_PATH;
                    }
                } else {
                    return bitmap;
                }
            } else {
                return bitmap;
            }
        }

        return BitmapUtils3.loadAssetBitmap("anim/" + fileName);
    }

    // Solves the cubic bezier x(t) = currentX for t with Cardano's formula
    public float getTByCubicBezierX(float start, float x1, float x2, float end, float currentX)
    {
        // Inputs outside the curve's x range clamp to t = 0 or t = 1, which also keeps a = start -
        // currentX nonzero below.
        if (currentX <= start) {
            return 0;
        }

        if (currentX >= end) {
            return 1;
        }

        // Subtracting currentX from every control value turns x(t) = currentX into a cubic in
        // Bernstein form. Substituting u = (1 - t) / t gives a*u^3 + b*u^2 + c*u + d = 0 with d =
        // end - currentX, so each root maps back through t = 1 / (u + 1).
        float a = start - currentX;
        float b = (x1 - currentX) * 3;
        float c = (x2 - currentX) * 3;
        float a27 = 27 * a * a;
        // q and pThird are the depressed-cubic coefficients q and p/3 after shifting u = y - b /
        // (3a).
        float q = ((end - currentX) * a27 - 9 * a * b * c + b * 2 * b * b) / (a27 * a);
        float a3 = a * 3;
        float halfQ = q / 2;
        float pThird = (c * a3 - b * b) / (a * a3) / 3;

        // e is the Cardano discriminant: positive means one real root, zero means repeated real
        // roots, and negative means three real roots.
        float e = halfQ * halfQ + pThird * pThird * pThird;
        // Single real root from the Cardano sum of cube roots, shifted back by b / (3a) and mapped
        // to t.
        if (e > 0) {
            double negHalfQ = -q / 2;
            return 1 / ((float) (Math.cbrt(Math.sqrt(e) + negHalfQ) + Math.cbrt(negHalfQ - Math.sqrt(e))) - b / a3 + 1);
        } else if (e == 0){
            // Repeated-root case with roots 2*cbrt(-q/2) and -cbrt(-q/2). The first one in [0, 1]
            // wins, else 0.
            double negHalfQ = -q / 2;
            float x_1 = (float) (Math.cbrt(negHalfQ) * 2);
            float x_2 = (float) -Math.cbrt(negHalfQ);
            float shift = b / a3;

            float t1 = 1 / (x_1 - shift + 1);
            float t2 = 1 / (x_2 - shift + 1);

            if (isLegalT(t1)){
                return t1;
            }
            if (isLegalT(t2)){
                return t2;
            }else {
                return 0;
            }
        } else {
            // Three real roots by the trigonometric form: x is (-p/3)^(3/2), so cbrt(x) is
            // sqrt(-p/3), and the roots are spaced 120 degrees apart.
            float x = (float) Math.sqrt(-pThird * pThird * pThird);
            float f = (float) (Math.acos(-q / (2 * x)) * (1.0f / 3.0f));

            float x_1 = (float) (Math.cbrt(x) * 2 * Math.cos(f));
            float x_2 = (float) (Math.cbrt(x) * 2 * Math.cos(Math.toRadians(120) + f));
            float x_3 = (float) (Math.cbrt(x) * 2 * Math.cos(f + Math.toRadians(240)));
            float shift = b / a3;

            // For example, x1 0.25, x2 0.75 and currentX 0.5 have u = 1 as a root, giving t = 0.5.
            // Candidates are tried in order, and the first in [0, 1] is returned, else 0.
            float t1 = 1 / (x_1 - shift + 1);
            float t2 = 1 / (x_2 - shift + 1);
            float t3 = 1 / (x_3 - shift + 1);

            if (isLegalT(t1)){
                return t1;
            }
            if (isLegalT(t2)){
                return t2;
            }
            if (isLegalT(t3)){
                return t3;
            }else {
                return 0;
            }
        }
    }

    /**
     * Hook for subclasses to apply the current playTime to the view; called on every frame and on
     * seekTo while a view is attached.
     */
    protected void onUpdate() {

    }

    public float linear(float start, float end, float percentage) {
        return mix(start, end, percentage);
    }

    /**
     * Clearing view first makes any frame still in flight skip onUpdate before the animator is
     * cancelled.
     */
    public void releaseView() {
        this.view = null;
        stopAnimation();
    }

    /**
     * Rebinds the animator to a new view, runs both subclass reset hooks, and rewinds the clock.
     */
    public void reset(View v) {
        this.view = v;
        reset();
        resetInitial();
        playTime = 0;
        // The next frame measures a zero delta instead of the time since the last frame.
        curTime = -1;
    }

    public void reset() {
    }

    public void resetInitial() {
    }

    /**
     * Requires an attached view; restores translation to zero and full opacity.
     */
    public void resetLocation() {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
    }

    /**
     * Units match playTime. curTime is left alone, so a running animation continues from the
     * sought position on its next frame.
     */
    public void seekTo(long playTime) {
        this.playTime = playTime;
        update();
    }

    public void setColor(int color) {

    }

    /**
     * startTime and endTime are recomputed because their percentage parts scale with duration.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        updateTime();
    }

    //开始计时和刷新
    public void startAnimation() {
        // No-op while already running or with no view; stopAnimation clears animator so this can
        // run again.
        if (animator != null || view == null) {
            return;
        }

        curTime = -1;
        playTime = 0f;
        isPlaying = true;

        // The animated int value is never read. The maximal range and duration only keep frame
        // callbacks coming until stopAnimation cancels it.
        animator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
        animator.setDuration(Integer.MAX_VALUE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                calcPlayingProgress();

                update();
            }
        });
        animator.start();
    }

    /**
     * Sets isPlaying false before cancelling.
     */
    public void stopAnimation() {
        isPlaying = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * A property aeCurve with at least 2 entries takes priority over the named function. A null
     * property falls through to linear via the empty-name case.
     */
    public float timingFunction(float start, float end, float progress) {
        if (property != null &&
                property.aeCurve != null &&
                property.aeCurve.length >= 2) {
            return timingFunctionInAECurve(property.aeCurve, start, end, progress);
        }

        return timingFunction(property != null ? property.timingFunction : null, start, end, progress);
    }

    /**
     * Four or more entries are x1, y1, x2, y2. Two or three entries are taken as x1 and x2 with y1
     * = 0 and y2 = 1. Fewer returns start, reached only through direct calls.
     */
    public float timingFunctionInAECurve(float[] aeCurve, float start, float end, float progress){
        if (aeCurve.length >= 4){
            return mix(start, end,
                    aeCurve3(aeCurve[0], aeCurve[1], aeCurve[2], aeCurve[3],progress));
        }else if (aeCurve.length >= 2){
            return mix(start, end,
                    aeCurve3(aeCurve[0],0,aeCurve[1],1,progress));
        }else{
            return start;
        }
    }

    public float easeInOutCubic(float value) {
        return value < 0.5F
                ? 4 * value * value * value
                : (float) (1 - Math.pow(value * -2.0 + 2.0, 3) / 2);
    }

    public float easeInOutQuad(float value) {
        return value < 0.5
                ? 2 * value * value
                : (float) (1 - Math.pow(value * -2 + 2, 2) / 2);
    }

    public float easeInOutQuart(float value) {
        return value < 0.5
                ? 8 * value * value * value * value
                : (float) (1 - Math.pow(value * -2 + 2, 4) / 2);
    }

    public float easeInOutQuint(float value) {
        return value < 0.5
                ? 16 * value * value * value * value * value
                : (float) (1 - Math.pow(value * -2 + 2, 5) / 2);
    }

    public float easeInOutSine(float value) {
        return (float) (-(Math.cos(Math.PI * value) - 1) / 2);
    }
    
    public float easeOutCirc(float value) {
        return (float) Math.sqrt(1 - Math.pow(value - 1, 2));
    }

    public float easeOutCubic(float value) {
        return (float) (1 - Math.pow(1 - value, 3));
    }

    /**
     * Special-cases 1 so the curve ends exactly at 1.
     */
    public float easeOutExpo(float value) {
        return value == 1 ? 1 : (float) (1 - Math.pow(2, -10 * value));
    }

    public float easeOutQuart(float start, float end,float percent) {
        return mix(start, end, (float) (1 - Math.pow(1.0 - percent, 4)));
    }

    /**
     * Fraction-only form of the three-argument easeInOutExpo, with the same exact endpoints.
     */
    public float easeInOutExpo(float value) {
        if (value == 0)
            return 0f;
        else if (value == 1)
            return 1f;
        else
            return (float) (value < 0.5F ? Math.pow(2, 20 * value - 10) / 2f
                    : (2 - Math.pow(2, -20 * value + 10)) / 2f);
    }

    /**
     * A null or empty name and any unknown name both fall back to linear interpolation.
     */
    public float timingFunction(String function, float start, float end, float progress) {
        if (TextUtils.isEmpty(function)) {
            return linear(start, end, progress);
        }
        float value;
        switch (function) {
            case "EaseInOutQuint":
                value = easeInOutQuint(start,end,progress);
                break;
            case "EaseInOutExpo":
                value = easeInOutExpo(start,end,progress);
                break;
            // These five cases return the eased fraction from the one-argument helpers, so start
            // and end do not enter their result.
            case "BackEaseOut":
                value = BackEaseOut(progress);
                break;
            case "BackEaseIn":
                value = BackEaseIn(progress);
                break;
            case "EaseInOutBack":
                value = easeInOutBack(progress);
                break;
            case "EaseTextForTemplate413":
                value = easeTextForTemplate413(progress);
                break;
            case "EaseOutBack":
                value = easeOutBack(progress);
                break;
            case "Linear":
                value = linear(start,end,progress);
                break;
            // EaseInEaseOut is an alias for the sine in-out curve.
            case "EaseInEaseOut":
            case "EaseInOutSine":
                value = easeInOutSine(start,end,progress);
                break;
            case "EaseInOutCubic":
                value = easeInOutCubic(start,end,progress);
                break;
            case "easeInCubic":
                value = easeInCubic(start,end,progress);
                break;
            case "EaseInOutQuad":
                value = easeInOutQuad(start,end,progress);
                break;
            case "EaseOutBack2":
                value = easeOutBack2(start,end,progress);
                break;
            case "EaseOutBack3":
                value = easeOutBack3(start,end,progress);
                break;
            case "EaseOutExpo":
                value = easeOutExpo(start,end,progress);
                break;
            case "EaseOutCubic":
                value = easeOutCubic(start, end, progress);
                break;
            case "EaseOutQuad":
                value = easeOutQuad(start, end, progress);
                break;
            default:
                String message = "timingFunction" + ": " + function + " not found";
                value = linear(start,end,progress);
                break;
        }
        return value;
    }

    /**
     * Bernstein form of a cubic bezier coordinate. With start 0 and end 1, t = 0.5 gives 0.375 *
     * (x1 + x2) + 0.125.
     */
    float cubicBezierP(float start, float x1 , float x2,float end,float currenT)
    {
        float result = (start * (1-currenT) * (1-currenT) * (1-currenT)) + (3 * x1 * currenT * (1-currenT) * (1-currenT)) + (3 * x2 * currenT * currenT * (1-currenT)) + (end * currenT * currenT * currenT);
        return result;
    }

    public float easeInQuint(float t) {
        return (t * t * t * t * t);
    }

    public float easeOutQuad(float value) {
        return (float) (1 - (1 - value) * (1 - value));
    }

    /**
     * Cubic ramp that reaches 1.1 at t = 0.9259259, then falls linearly over the remaining
     * 0.074074075 back to 1. Both pieces give 1.1 at the joint, and t = 1 returns exactly 1.
     */
    public float easeTextForTemplate413(float t) {
        if (t == 1f)
            return 1f;
        else if (t <= 0.9259259f) {
            float scaled = t / 0.9259259f;
            return scaled * scaled * scaled * 1.1f;
        }
        else
            return (1 - (t - 0.9259259f) / 0.074074075f) * 0.1f + 1f;
    }

    /**
     * Closed range: both 0 and 1 count as valid bezier parameters.
     */
    public boolean isLegalT(float t){
        if (t >= 0 && t <= 1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Linear interpolation. Percentages outside [0, 1] extrapolate, which is how the back curves
     * overshoot end.
     */
    public float mix(float start, float end, float percentage) {
        return start * (1.0f - percentage) + end * percentage;
    }
}
