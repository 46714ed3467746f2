/*
 * Draws text as a flickering neon sign, with a glowing rounded frame around the text bounds and
 * each character drawn separately with a coloured shadow as its glow. The constructor calls
 * initPaint to build the frame paints, and onInitLayout records the text colour and builds one
 * MyChar per character of each non-empty line. onDrawText animates both from the local time in
 * milliseconds. The frame's brightness dips and recovers over the first 3000 ms, and short windows
 * that leave out the frame or the text make the sign flicker. Characters flagged at random as bad
 * blink out in further windows, and setColor chooses the frame colour, whose brightness alone is
 * then animated.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 霓虹灯动画1
 */

public class Neon1TextAnimation extends BaseAnimTextAnimation {
    /**
     * paint draws the blurred outer glow frame; innerFramePaint draws the inner frame with XOR.
     */
    private Paint paint;
    /**
     * It has the same colour as paint but draws with XOR inside the outer frame, so where the two
     * frames overlap they cancel and only the rim and blurred halo of the outer frame stay lit.
     */
    private Paint innerFramePaint;
    private List<Line> lines;

    /**
     * Holds the HSV of the frame colour, filled by setColor; onDrawText rewrites only index 2, the
     * brightness.
     */
    private float[] borderHsv;
    /**
     * A scratch HSV array reused for every character on every frame.
     */
    private float[] textHsv;
    private int textColor;
    private int borderColor;

    /**
     * Holds one entry per character of every non-empty line, so that characters are drawn one by
     * one and single characters can blink.
     */
    private List<MyChar> myChars;

    public Neon1TextAnimation(View view, long duration) {
        super(view, duration);
        initPaint();
    }

    /**
     * Appends one MyChar for each index from 0 up to endIndex - startIndex, and that index is used
     * into the line's chars, charX and charWidth.
     */
    public void addMyChar(Line line) {
        for (int i = 0; i < line.endIndex - line.startIndex; i++) {
            MyChar mc = new MyChar(line,i);
            myChars.add(mc);
        }
    }




    /**
     * A single character with its horizontal box taken from the line's character positions, the
     * line's vertical bounds and baseline, and a bad flag.
     */
    public static class MyChar{
        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        /**
         * 在0-15的随机数中，是1的话是1/16. 随机到是1，我就当前这个char有病
         */
        public boolean isBad() {
            Random random = new Random();
            return 1 == random.nextInt(16);
        }

        /**
         * The bad flag is drawn once here, so a character stays bad or good for the whole
         * animation; on average one character in sixteen is bad.
         */
        public MyChar(Line line, int index){
            mChar = line.chars.charAt(index);
            left = line.charX[index];
            top = line.top;
            right = line.charX[index]+line.charWidth[index];
            bottom = line.bottom;
            baseline = line.baseline;
            isBad = isBad();
        }

        private char mChar;
        private boolean isBad;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
    }

    public void initPaint() {
        borderHsv = new float[3];
        textHsv = new float[3];

        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        // SOLID blur keeps the rectangle opaque and adds an 80-pixel blurred halo around it, which
        // forms the glow of the frame.
        BlurMaskFilter filter = new BlurMaskFilter(80f, BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(filter);

        // Turns off the view's will-not-draw flag so that its onDraw runs and the frame and text
        // get painted.
        textStickView.setWillNotDraw(false);

        innerFramePaint = new Paint();
        innerFramePaint.setAntiAlias(false);
        innerFramePaint.setStyle(Paint.Style.FILL);
        innerFramePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    }




    /**
     * Frame brightness goes from 1 to 0.7 over the first 1500 ms and back to 1 by 3000 ms, e.g.
     * 0.85 at both 750 and 2250 ms, and after that the frame keeps the colour last set. Text
     * brightness and glow repeat every 1500 ms until 3000 ms.
     */
    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        if (time <= 1500) {
            borderHsv[2] = (1 - time * 0.3f / 1500);
            borderColor = Color.HSVToColor(borderHsv);
            innerFramePaint.setColor(borderColor);
            paint.setColor(borderColor);
            // The float-coordinate drawRoundRect overload exists only from API 21, so older
            // devices get no frame in this phase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(this.textBounds.left - 10, textBounds.top - 10,
                        textBounds.right + 10, textBounds.bottom + 10, 20, 20, paint);
                canvas.drawRoundRect(textBounds.left - 4, textBounds.top - 4,
                        textBounds.right + 4, textBounds.bottom + 4, 20, 20, innerFramePaint);
            }
        } else if (time <= 3000) {
            borderHsv[2] = ((time - 1500) * 0.3f / 1500 + 0.7f);
            borderColor = Color.HSVToColor(borderHsv);
            innerFramePaint.setColor(borderColor);
            paint.setColor(borderColor);
            // Leaving the frame out from 2800 to 2840 ms makes the sign flicker, and the text is
            // dropped in the same window below.
            if (time > 2800 && time < 2840) {

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(this.textBounds.left - 10, textBounds.top - 10,
                        textBounds.right + 10, textBounds.bottom + 10, 20, 20, paint);
                canvas.drawRoundRect(this.textBounds.left - 4, this.textBounds.top - 4,
                        this.textBounds.right + 4, this.textBounds.bottom + 4, 20, 20, innerFramePaint);
            }
        } else {
            canvas.drawRoundRect(this.textBounds.left - 10, textBounds.top - 10,
                    textBounds.right + 10, textBounds.bottom + 10, 20, 20, paint);
            canvas.drawRoundRect(this.textBounds.left - 4, this.textBounds.top - 4,
                    this.textBounds.right + 4, this.textBounds.bottom + 4, 20, 20, innerFramePaint);
        }

        // 我从MyChar里面遍历，可以去除char
        for (MyChar mc : myChars) {
            // 前面把整体框框弄进去
            // 中间的如果是2800 - 2840，不渲染
            if (time > 2800 && time < 2840) {
                // The method returns rather than continuing, so in each of these windows no
                // character is drawn at all for this frame.
                return;
            }

            // 2900 - 2940也不渲染
            if (time > 2900 && time < 2940) {
                return;
            }

            // 1460-1500不渲染
            if (time > 1460 && time < 1500) {
                return;
            }

            // 小于3000的都需要渲染
            if (time < 3000){
                // 有病的字符
                if (mc.isBad){
                    // 1000-1040
                    if ((time % 1500) >= 1000 && (time % 1500) <= 1040){
                        // Bad characters blink out where time modulo 1500 falls in 1000 to 1040 or
                        // 1400 to 1440 ms, that is around 1000, 1400, 2500 and 2900 ms.
                        continue;
                    }

                    // 1400-1440
                    if ((time % 1500) >= 1400 && (time % 1500) <= 1440){
                        continue;
                    }
                    // Within each 1500 ms cycle the brightness falls from 1 to 0.95 and the glow
                    // radius from 10 to 5, e.g. 0.975 and 7.5 at 750 or 2250 ms; hue and
                    // saturation come from the saved text colour.
                    long localTime = time % 1500;
                    Color.RGBToHSV(Color.red(textColor), Color.green(textColor), Color.blue(textColor), textHsv);
                    textHsv[2] = (1 - 0.05f * localTime / 1500);
                    textPaint.setColor(Color.HSVToColor(textHsv));
                    // The shadow uses the text's own colour with no offset, so it reads as a glow
                    // around the glyph.
                    textPaint.setShadowLayer(10 - 5f * localTime / 1500, 0, 0, textPaint.getColor());
                    canvas.drawText("" + mc.mChar, mc.left,mc.baseline, textPaint);
                } else{
                    // Good characters get the same brightness and glow as bad ones but never
                    // blink.
                    long localTime = time % 1500;
                    Color.RGBToHSV(Color.red(textColor), Color.green(textColor), Color.blue(textColor), textHsv);
                    textHsv[2] = (1 - 0.05f * localTime / 1500);
                    textPaint.setColor(Color.HSVToColor(textHsv));
                    textPaint.setShadowLayer(10 - 5f * localTime / 1500, 0, 0, textPaint.getColor());
                    canvas.drawText("" + mc.mChar, mc.left,mc.baseline, textPaint);
                }

            }else {
                // Past 3000 ms textHsv takes the hue and saturation of the text colour, at full
                // brightness and full glow.
                Color.RGBToHSV(Color.red(textColor), Color.green(textColor), Color.blue(textColor), textHsv);
                textHsv[2] = 1;
                textPaint.setColor(Color.HSVToColor(textHsv));
                textPaint.setShadowLayer(10, 0, 0, textPaint.getColor());
                canvas.drawText("" + mc.mChar, mc.left,mc.baseline, textPaint);
            }
        }
    }

    /**
     * Draws both frames around the view's area inset by its padding, using the left padding on
     * both sides and the top padding at top and bottom, then has the view draw itself over them.
     * The flag on the view is set only for that draw call and is reset afterwards.
     */
    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
        view.setOnSuperDraw(true);
        canvas.drawRoundRect(paddingLeft - 10, paddingTop - 10,
                view.getWidth() - paddingLeft + 10, view.getHeight() - paddingTop + 10, 20, 20, paint);
        canvas.drawRoundRect(paddingLeft - 4, paddingTop - 4,
                view.getWidth() - paddingLeft + 4, view.getHeight() - paddingTop + 4, 20, 20, innerFramePaint);
        view.draw(canvas);
        view.setOnSuperDraw(false);
    }


    @Override
    protected void onInitLayout(Layout layout) {
        // textColor is read once here, because onDrawText overwrites the text paint's colour on
        // every frame and derives the per-frame HSV from this saved value.
        textColor = textStickView.getPaint().getColor();
        // The software layer lets the BlurMaskFilter on paint render, since hardware acceleration
        // on many API levels does not apply mask filters.
        textStickView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
                addMyChar(line);
            }
        }
    }

    @Override
    public void setColor(int color) {
        // Colour 0 selects the default blue frame colour.
        if (color == 0) {
            borderColor = Color.argb(255, 16, 134, 232);
        } else {
            borderColor = color;
        }
        // The paints and borderHsv are null if this is called before initPaint, so only the stored
        // colour is set then.
        if (paint != null) {
            paint.setColor(borderColor);
        }
        if (innerFramePaint != null) {
            innerFramePaint.setColor(borderColor);
        }
        if (borderHsv != null) {
            Color.colorToHSV(borderColor, borderHsv);
        }
    }
}
