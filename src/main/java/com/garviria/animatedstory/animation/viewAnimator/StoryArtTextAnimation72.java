/*
 * Draws text inside a speech-bubble background. The bubble grows from its tail over frames 0–12,
 * each character rises and fades in over frames 11–20, and a tilted light bar sweeps across the
 * bubble over frames 23–35. onUpdate turns elapsed ticks into a frame, reads the scale and light
 * ratios from two FrameValueMapper instances, and invalidates both views. The background lambda
 * builds the bubble and stores lightHeight and offsetX. onDrawText reuses those two values to cut
 * the same bar out of the glyphs. onInitLayout builds the per-character start times and must run
 * before onDrawText.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation72 extends BaseAnimTextAnimation {
    /**
     * Time values count TIME_UNIT ticks per second, and a frame stamp is seconds times FRAME_RATE,
     * so frame 24 is 1,000,000 ticks.
     */
    private final float TIME_UNIT = 1_000_000;
    private float FRAME_RATE = 24f;
    /**
     * This is the frame shown at rest. 36 lies past every animated range, the last of which ends
     * at 35, so the bubble, text and light all appear settled.
     */
    private int stillStamp = 36;
    private int stopStamp = 10;
    private float strokeWidth = 5;
    private Paint bgPaint;
    private Paint lightPaint;
    private float curTime;
    private int curStamp;
    private Path dialogPath = new Path();
    private Path lightPath = new Path();
    /**
     * The background lambda writes lightHeight and offsetX, and onDrawText reads them, so the text
     * cut-out matches the last bar drawn on the bubble.
     */
    private float lightHeight;
    private float offsetX;
    private float charDuration;

    private FrameValueMapper dialogScaleMapper = new FrameValueMapper();
    private FrameValueMapper lightMoveMapper = new FrameValueMapper();
    /**
     * At 24 fps, the text window of frames 11–20 spans about 0.458–0.833 s.
     */
    private int DIALOG_SCALE_STAMP[] = new int[]{0, 12};
    private int TEXT_STAMP[] = new int[]{11, 20};
    private int LIGHT_MOVE_STAMP[] = new int[]{23, 35};

    private float dialogScaleRatio = 1f;
    private float lightMoveRatio = 1f;
    private Matrix dialogMatrix = new Matrix();
    private Matrix lightMatrix = new Matrix();
    private float rectAspectRatio = 2f;//矩形长宽比
    private List<DisplayLine> lines;
    private TextBgView textBgView;

    private int bgColor = Color.parseColor("#E8C285");
    private PorterDuffXfermode SRC_IN_MODE;

    public StoryArtTextAnimation72(View view, long time) {
        super(view, time);
        initPaint();
        initValueMapper();
        initBitmap();
        textBgView = textStickView.getTextBgView();
        // The bubble is drawn into an offscreen layer first. The light bar is then painted with
        // SRC_IN, so it only covers pixels the bubble already filled.
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds == null) return;
            float centerX = textBgView.getWidth() / 2f;
            float centerY = textBgView.getHeight() / 2f;

            int saveCount = canvas.saveLayer(0, 0, textBgView.getWidth(), textBgView.getHeight(), null);

            // The body is the text box padded by 60 px in each dimension, and the tail is sized
            // from dialogWidth. Example: text of 200×40 gives a 260×100 body, and dialogWidth is
            // capped at 200.
            float maxWidth = textBounds.width() + 60;
            float dialogHeight = textBounds.height() + 60;
            float dialogWidth = maxWidth;
            if (dialogWidth > rectAspectRatio * dialogHeight) {//尾巴的宽度按长宽比限制
                dialogWidth = dialogHeight * rectAspectRatio;
            }
            dialogPath.reset();
            dialogPath.moveTo(centerX - maxWidth / 2f, centerY + dialogHeight / 2f);
            dialogPath.lineTo(centerX - maxWidth / 2f, centerY - dialogHeight / 2f);
            dialogPath.lineTo(centerX + maxWidth / 2f, centerY - dialogHeight / 2f);
            dialogPath.lineTo(centerX + maxWidth / 2f, centerY + dialogHeight / 2f);
            dialogPath.lineTo(centerX + dialogWidth * 0.14f, centerY + dialogHeight / 2f);
            // The tail tip sits 0.39·dialogWidth·tan 30°, about 0.225·dialogWidth, below the body;
            // with dialogWidth 200 that is about 45 px.
            float tailHeight = (float) (centerY + dialogHeight / 2f + dialogWidth * 0.39f * Math.tan(Math.toRadians(30)));
            dialogPath.lineTo(centerX - dialogWidth * 0.25f, tailHeight);
            dialogPath.lineTo(centerX - dialogWidth * 0.11f, centerY + dialogHeight / 2f);
            dialogPath.close();
            bgPaint.setStyle(Paint.Style.FILL);

            dialogMatrix.reset();
            // Scaling pivots at the horizontal centre at the tail's depth, so at ratio 0 the
            // bubble collapses to that point and grows outward from it.
            dialogMatrix.postScale(dialogScaleRatio, dialogScaleRatio, centerX, tailHeight);
            dialogPath.transform(dialogMatrix);
            canvas.drawPath(dialogPath, bgPaint);

            // The bar length is 1.5 times the full bubble height including the tail, so it still
            // spans top to bottom after the 17° tilt; in the example, 1.5 × (100 + 45) gives
            // 217.5.
            lightHeight = (tailHeight - (centerY - dialogHeight / 2f)) * 1.5f;
            lightPath.reset();
            lightPath.moveTo(centerX - 6, centerY - lightHeight / 2f);
            lightPath.lineTo(centerX + 6, centerY - lightHeight / 2f);
            lightPath.lineTo(centerX + 6, centerY + lightHeight / 2f);
            lightPath.lineTo(centerX - 6, centerY + lightHeight / 2f);
            lightPath.close();

            lightMatrix.reset();
            lightMatrix.postRotate(17, centerX, centerY);
            // The shift scales with the larger bubble side, and lightMoveRatio runs from −1 to 1.
            // A 260×100 bubble therefore sweeps the bar from −182 to +182 px, and the resting
            // ratio of 1 parks it beyond the 130 px half-width.
            offsetX = Math.max(maxWidth, dialogHeight) * 0.7f * lightMoveRatio;
            lightMatrix.postTranslate(offsetX, 0);
            lightPath.transform(lightMatrix);

            lightPaint.setXfermode(SRC_IN_MODE);
            canvas.clipRect(centerX - maxWidth / 2f, centerY - dialogHeight / 2f, centerX + maxWidth / 2f, tailHeight);
            canvas.drawPath(lightPath, lightPaint);

            canvas.restoreToCount(saveCount);
        });
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        lightPaint = new Paint();
        lightPaint.setAntiAlias(true);
        lightPaint.setColor(Color.WHITE);
        SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void initBitmap() {
    }

    private void initValueMapper() {
        // Bubble scale goes from 0 to 1 with sine easing. The light ratio moves linearly from −1
        // to 1, because no easing function is passed.
        dialogScaleMapper.addTransformation(DIALOG_SCALE_STAMP[0], DIALOG_SCALE_STAMP[1], 0, 1, this::easeInOutSine);
        lightMoveMapper.addTransformation(LIGHT_MOVE_STAMP[0], LIGHT_MOVE_STAMP[1], -1, 1);
    }

    private void updateValueMapper() {
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds == null) return;
        // restoreToCount at the end drops both this layer and the DIFFERENCE clip set below.
        int layer = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
        float centerX = textStickView.getWidth() / 2f;
        float centerY = textStickView.getHeight() / 2f;
        // Rebuilds the same tilted bar and removes it from the drawable area, so glyphs are cut
        // wherever the light crosses them.
        lightPath.reset();
        lightPath.moveTo(centerX - 6, centerY - lightHeight / 2f);
        lightPath.lineTo(centerX + 6, centerY - lightHeight / 2f);
        lightPath.lineTo(centerX + 6, centerY + lightHeight / 2f);
        lightPath.lineTo(centerX - 6, centerY + lightHeight / 2f);
        lightPath.close();

        lightMatrix.reset();
        lightMatrix.postRotate(17, centerX, centerY);
        lightMatrix.postTranslate(offsetX, 0);
        lightPath.transform(lightMatrix);
        canvas.clipPath(lightPath, Region.Op.DIFFERENCE);

        for (int i = 0; i < lines.size(); i++) {
            DisplayLine displayLine = lines.get(i);
            String allText = displayLine.chars.toString();
            for (int j = 0; j < allText.length(); j++) {
                // Characters past their window draw opaque, characters inside it rise and fade in,
                // and characters not yet started are skipped. Alpha is set on each draw because
                // the shared paint keeps its last value.
                if (curTime >= displayLine.wordBeginTimes[j] + charDuration) {
                    textPaint.setAlpha(255);
                    canvas.drawText(displayLine.words[j], displayLine.charX[j], displayLine.baseline, textPaint);
                } else if (curTime >= displayLine.wordBeginTimes[j] && curTime < displayLine.wordBeginTimes[j] + charDuration) {
                    // Example: with charDuration 37,500 and a start of 458,333, a curTime of
                    // 477,083 gives p = 0.5. The glyph then sits 0.3 of the view height below its
                    // baseline, at alpha 127.
                    float p = getProgress(displayLine.wordBeginTimes[j], displayLine.wordBeginTimes[j] + charDuration, curTime);
                    float moveRatio = 1 - easeInOutSine(p);
                    float alphaRatio = easeInOutSine(p);
                    float moveY = moveRatio * 0.6f * textStickView.getHeight();
                    textPaint.setAlpha((int) (alphaRatio * 255));
                    canvas.drawText(displayLine.words[j], displayLine.charX[j], displayLine.baseline + moveY, textPaint);
                }
            }
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        float itemBeginTime = ((float) TEXT_STAMP[0]) * 1.0f / FRAME_RATE * TIME_UNIT;
        float itemEndTime = ((float) TEXT_STAMP[1]) * 1.0f / FRAME_RATE * TIME_UNIT;

        int lineNum = layout.getLineCount();
        // The 375,000-tick window is split evenly over every character; 10 characters get 37,500
        // ticks each. For empty text the float division gives infinity.
        charDuration = (itemEndTime - itemBeginTime) * 1.0f / layout.getText().length();

        for (int i = 0; i < lineNum; i++) {
            int lineStartIndex = layout.getLineStart(i);
            int lineEndIndex = layout.getLineEnd(i);
            int lineLength = lineEndIndex - lineStartIndex;
            if (lineStartIndex == lineEndIndex) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin, itemBeginTime);
            // The next line starts where this line's characters end, so lines reveal in sequence.
            itemBeginTime += lineLength * charDuration;
            lines.add(line);
        }
        // Starting at the still frame makes the text appear complete before the first update.
        curStamp = stillStamp;
        curTime = curStamp * 1.0f / FRAME_RATE * TIME_UNIT;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // The frame number is truncated: 500,000 ticks gives frame 12, the last scale frame.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);

        dialogScaleRatio = dialogScaleMapper.getCurrentValue((int) (curStamp));
        lightMoveRatio = lightMoveMapper.getCurrentValue(curStamp);

        if (textStickView != null) {
            textStickView.invalidate();
        }

        if (textBgView != null) {
            textBgView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        curStamp = stillStamp;
        curTime = curStamp * 1.0f / FRAME_RATE * TIME_UNIT;
        // Ratios of 1 match the still frame: the bubble is full size and the light sits at its
        // final offset.
        dialogScaleRatio = 1;
        lightMoveRatio = 1;
        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // Passing zero restores the default bubble colour.
        if (color != 0) {
            bgColor = color;
        } else {
            bgColor = Color.parseColor("#E8C285");
        }
        bgPaint.setColor(bgColor);
        textStickView.invalidate();
        textBgView.invalidate();
    }

    /**
     * Holds per-character start times spaced charDuration apart, beginning at the line's start. It
     * reads the outer charDuration, so onInitLayout must set that value before building lines.
     */
    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineWidth;
        public String words[];
        public float wordBeginTimes[];
        public float wordDurations[];

        public DisplayLine(Layout layout, int lineIndex, PointF origin, float lineBeginTime) {
            super(layout, lineIndex, origin);
            this.lineBeginTime = lineBeginTime;
            // This indexes the last character, so the line must not be empty.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];
            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = lineBeginTime + i * charDuration;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

    /**
     * Returns the clamped linear fraction; for example, 100, 200, 150 gives 0.5.
     */
    private float getProgress(float beginValue, float endValue, float targetValue) {
        if (targetValue <= beginValue) {
            return 0;
        } else if (targetValue >= endValue) {
            return 1;
        } else {
            return (targetValue - beginValue) / (endValue - beginValue);
        }
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }

    @Override
    public float easeInOutCubic(float x) {
        // Uses 4x³ up to 0.5 and the mirrored curve above it; both halves give 0.5 at x = 0.5.
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        // Eases from 0 to 1, passing 0.5 at x = 0.5.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    public float easeOutSine(float x) {
        return (float) Math.sin((x * Math.PI) / 2);
    }

    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public float easeOutCubic(float x) {
        return (float) (1 - Math.pow(1 - x, 3));
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    public float mix(float a, float b, float progress) {
        // Blends linearly; mix(10, 20, 0.25) is 12.5.
        return a * (1 - progress) + b * progress;
    }
}
