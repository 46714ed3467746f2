/*
 * Animates a text sticker on two layers. After a delay, the text is revealed from the top down by
 * an erasing band. Meanwhile, underline strokes drawn on the text's background view slide in from
 * the left and fade in, one line after another. onInitLayout builds one DisplayLine per non-empty
 * layout line, each with a staggered start offset. onUpdate moves the reveal forward and switches
 * the underlines from static to animated. resetInitial clears the band and returns the underlines
 * to their static, opaque state. Both draw callbacks read fields that onUpdate sets, so any change
 * shows on the next redraw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10146_1 extends BaseAnimTextAnimation {
    private float alpha = 1;
    private TextStickView textStickView;
    private Paint xfermodePaint;
    private RectF maskRectFRight;

    private Paint paint;

    private List<DisplayLine> lines = new ArrayList<>();
    private int bgColor = Color.BLACK;
    private TextBgView textBgView;

    private float desX = 0;
    private boolean inMove = false;

    public TemplateTextAnimationView10146_1(View view, long startTime) {
        super(view, startTime);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);//充满
        xfermodePaint.setColor(Color.RED);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {

            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // This layer is popped at once; the text and the mask are drawn into the next one,
                // so DST_OUT erases only text pixels.
                canvas.restoreToCount(canvas.saveLayer(0, 0, TemplateTextAnimationView10146_1.this.textStickView.getWidth(), TemplateTextAnimationView10146_1.this.textStickView.getHeight(), null));//保存图层
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView10146_1.this.textStickView.getWidth(), TemplateTextAnimationView10146_1.this.textStickView.getHeight(), null);
                textStickView.setAlpha(alpha);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectFRight, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }

        };
        if (textStickView != null)
            textStickView.setCustomeTextDraw(customeTextDraw);

        maskRectFRight = new RectF();
        this.textStickView.post(() -> {
            resetInitial();
        });

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        textBgView = textStickView.getTextBgView();
        // Draws one underline per DisplayLine in the text's current paint color. desX/2 shifts
        // each stroke by half the extra width the background view has over the text view, which
        // keeps the underline lined up with the text inside it.
        textBgView.setCustomBgDraw(canvas -> {
            paint.setColor(textStickView.getPaint().getColor());
            desX = textBgView.getWidth() - textStickView.getWidth();
            for (DisplayLine line : lines) {
                paint.setAlpha(255);
                Path path = new Path();
                // Frames run at 60 per 1e6 units and count from each line's own offset. For the
                // second kept line (offset 250000), 750000 units after startTime gives frame 30,
                // the middle of its slide-in.
                int frame = (int) ((playTime - this.startTime - line.startTime) / (1f * 1e6f) * 60);
                float moveX = moveMapper.getCurrentValue(frame);
                // Until onUpdate first runs, or after resetInitial, the underlines sit at rest and
                // fully opaque.
                if (!inMove) {
                    moveX = 0;
                }
                path.moveTo(line.lineX + desX / 2 + moveX, line.lineY);
                path.lineTo(line.lineX + desX / 2 + line.lineWidth + moveX, line.lineY);//开始线

                float curAlpha = alphaMapper.getCurrentValue(frame);
                if (!inMove) {
                    curAlpha = 1;
                }
                paint.setAlpha((int) (curAlpha * 255));
                canvas.drawPath(path, paint);
            }
        });
        initMapper();
    }

    /**
     * Field initializers run before the constructor body, so both mappers exist by the time
     * initMapper and the background callback use them.
     */
    private FrameValueMapper moveMapper = new FrameValueMapper();
    private FrameValueMapper alphaMapper = new FrameValueMapper();

    private void initMapper() {
        // Over frames 0 to 60, the underline moves from 600 px left of its rest position to 0, and
        // its alpha rises from 0 to 1, both with a cubic ease.
        moveMapper.addTransformation(0, 60, -600, 0, this::easeInOutCubic);
        alphaMapper.addTransformation(0, 60, 0, 1, this::easeInOutCubic);
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        lines.clear();

        final int lineCount = textLayout.getLineCount();
        // The offset grows only for kept lines, so blank lines add no gap to the stagger.
        long startTime = 0;
        for (int i = 0; i < lineCount; i++) {
            // A line whose start equals its end has no characters, so it gets no underline.
            if (textLayout.getLineStart(i) == textLayout.getLineEnd(i)) {
                continue;
            }
            lines.add(new DisplayLine(textLayout, i, textOrigin, startTime));
            startTime += 250000;
        }
    }

    @Override
    protected void onUpdate() {
        inMove = true;
        // The reveal starts textDelayTime after startTime and lasts 1.2e6. Before the delay the
        // progress is negative and is clamped to 0, which holds the ease at its start. For
        // example, 1.26e6 after startTime gives progress 0.5.
        if (playTime - this.startTime - textDelayTime <= 1.2f * 1e6f) {

            float progress = ((playTime - this.startTime - textDelayTime) / (1.2f * 1e6f));
            if (progress < 0) progress = 0;
            alpha = easeInOutSine(0, 1, progress);
            maskRectFRight.set(0, textStickView.getHeight() * alpha, textStickView.getWidth(), textStickView.getHeight());
        } else {
            alpha = 1;
            maskRectFRight.set(0, 0, 0, 0);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * The delay before the top-down reveal begins, in the same units as playTime (0.66e6).
     */
    private long textDelayTime = (long) (1000000 * 0.66f);

    @Override
    public void resetInitial() {
        maskRectFRight.set(0, 0, 0, 0);
        alpha = 1;
        inMove = false;
        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int text16Color) {
        // Zero maps to black; any other value is stored as given.
        if (text16Color == 0) {
            this.bgColor = Color.BLACK;
        } else {
            this.bgColor = (text16Color);
        }
    }


    public static class DisplayLine extends Line {
        public float lineWidth;
        public float lineX;
        public float lineY;
        public long startTime;

        public DisplayLine(Layout textLayout, int lineIndex, PointF startPoint, long startTime) {
            super(textLayout, lineIndex, startPoint);

            // This is the width from the first character's left edge to the last character's right
            // edge. It indexes chars.length() - 1, so the line must hold at least one character.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            lineX = charX[0];
            // Places the underline 20 px below the line's baseline.
            lineY = baseline + 20;
            this.startTime = startTime;

        }

    }
}
