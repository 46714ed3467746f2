/*
 * Scales a text sticker uniformly around a pivot chosen by the first two characters of
 * property.optional. The first character picks the leftmost line's left edge, the rightmost line's
 * right edge or the centre; the second picks the top of a capital letter on the first line, the
 * last line's baseline or the centre. The constructor, reset and resetInitial each call
 * resetPivot, which posts the measurement so that it runs later on the UI thread. onUpdate then
 * applies px, py and the interpolated scale. Only the text view found inside an OKStickerView, or
 * the TextStickView itself, is ever scaled.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 使用自定义的缩放锚点进行的文本缩放动画。
 */
public class ScaleWithPivotAnimator extends ViewAnimator {
    /**
     * Parsed through the value's string form, so a boxed number and a numeric string both work,
     * while other content makes parseFloat throw.
     */
    protected float fromScale;

    protected float toScale;

    protected float initialScale;

    /**
     * Pivot in the text view's own coordinates; both stay 0 until the measurement posted by
     * resetPivot first runs.
     */
    protected float px, py;

    public ScaleWithPivotAnimator(View view, AnimationProperty property, long timeLineTimeUS, float viewScaleRatio) {
        super(view, property, timeLineTimeUS, viewScaleRatio);
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }

        fromScale = Float.parseFloat(String.valueOf(property.fromValue));
        toScale = Float.parseFloat(String.valueOf(property.toValue));
        // The scale of the view that onUpdate scales is recorded at construction time so that
        // resetInitial can restore it.
        initialScale = textStickView != null ? textStickView.getScaleX() : view.getScaleX();

        resetPivot();
    }

    /**
     * 确定锚点坐标
     */
    private void resetPivot() {
        // 当optional不为空、textStickView不为空时，才初始化Pivot。
        if (TextUtils.isEmpty(property.optional) || property.optional.length() < 2 || textStickView == null) {
            return;
        }
        // 此处post是为了给系统留出一定的时间渲染View。在onCreate中View还没渲染时，拿到的宽高为0；将任务post到下一帧渲染之后，可以拿到正确的宽高。
        view.post(() -> {
            if (textStickView == null) {
                return;
            }
            // 水平方向锚点：L/l 文字最左侧，R/r 文字最右侧，其他为View中心
            switch (property.optional.charAt(0)) {
                case 'l':
                case 'L':
                    // 获取各行文字中最左边的位置
                    float left = 2.1474836E9f;
                    // Starts from a very large value so the first line's left edge replaces it,
                    // and the smallest left edge wins; for example, lines starting at 12 and 4
                    // give px 4.
                    for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                        if (left > textStickView.getLayout().getLineLeft(i)) {
                            left = textStickView.getLayout().getLineLeft(i);
                        }
                    }
                    px = left;
                    break;
                case 'r':
                case 'R':
                    // 获取各行文字中最右边的位置
                    float right = 0;
                    // A line's right edge is its left plus its width, so left 10 and width 80 give
                    // 90; the furthest reach wins, and px stays 0 for a layout with no lines.
                    for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                        if (right < textStickView.getLayout().getLineLeft(i) + textStickView.getLayout().getLineWidth(i)) {
                            right = textStickView.getLayout().getLineLeft(i) + textStickView.getLayout().getLineWidth(i);
                        }
                    }
                    px = right;
                    break;
                default:
                    // Any other first character centres the pivot horizontally.
                    px = textStickView.getWidth() / 2f;
            }

            // 垂直方向锚点：T/t 第一行文字顶部，B/b 最后一行文字的baseline，其他为View中心
            switch (property.optional.charAt(1)) {
                case 't':
                case 'T':
                    // 第一行文字的baseline减去字母高度
                    Rect bound = new Rect();
                    textStickView.getPaint().getTextBounds("A", 0, 1, bound);
                    // Layout baselines are measured from the layout's own top, so the top padding
                    // is added to place py in the view's coordinates.
                    py = textStickView.getLayout().getLineBaseline(0) + textStickView.getPaddingTop() - bound.height();
                    break;
                case 'b':
                case 'B':
                    // 获取最后一行文字的baseline
                    py = textStickView.getLayout().getLineBaseline(textStickView.getLayout().getLineCount() - 1) + textStickView.getPaddingTop();
                    break;
                default:
                    py = textStickView.getHeight() / 2f;
            }
        });
    }

    @Override
    public void onUpdate() {
        if (textStickView == null) {
            return;
        }
        // The pivot is applied only under the same two-character rule as in resetPivot; otherwise
        // the view keeps its current pivot.
        if (!TextUtils.isEmpty(property.optional) && property.optional.length() >= 2) {
            textStickView.setPivotX(px);
            textStickView.setPivotY(py);
        }

        // Outside the window the scale is held at fromScale before and toScale after, so seeking
        // past either end still shows a settled frame.
        if (playTime < startTime) {
            textStickView.setScaleX(fromScale);
            textStickView.setScaleY(fromScale);
        } else if (playTime > endTime) {
            textStickView.setScaleX(toScale);
            textStickView.setScaleY(toScale);
        } else {
            float progress = (playTime - startTime) / (endTime - startTime);
            float currentScale = timingFunction(fromScale, toScale, progress);
            textStickView.setScaleX(currentScale);
            textStickView.setScaleY(currentScale);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The starting scale is recorded again after a reset so that resetInitial restores the
        // scale the scaled view currently has.
        initialScale = textStickView != null ? textStickView.getScaleX() : view.getScaleX();
        // Measuring again after a reset keeps px and py in step with the text's current layout.
        resetPivot();
    }

    @Override
    public void resetInitial() {
        // This restores the scale on textStickView, the view that onUpdate scales, and falls back
        // to view when there is none.
        View target = textStickView != null ? textStickView : view;
        target.setScaleX(initialScale);
        target.setScaleY(initialScale);

        // 重新将锚点设置为正确的值
        resetPivot();
    }
}
