/*
 * Wipes text in one character at a time. Each character fades in from left to right under a
 * gradient that goes from the text color to transparent, and the whole text takes a fixed 1300000
 * time units split evenly per character. onInitLayout must run first: it derives wordDuration and
 * builds one DisplayLine per non-empty layout line, with start times continuing from line to line.
 * onDrawText measures the time since startTime against each character's start: characters not yet
 * started are skipped, the active one is drawn through the moving gradient, and finished ones are
 * drawn solid.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式编号 536
 */
public class TemplateTextAnimationView536_1 extends BaseAnimTextAnimation{
    private List<DisplayLine> lines;
    /**
     * Integer share of TEXT_TOTAL_TIME per character; 13 characters give 100000.
     */
    private long wordDuration;//每段时间
    /**
     * Width of "A" in textPaint, the distance over which the gradient fades to transparent.
     */
    private float standardWidth;
    private static final long TEXT_TOTAL_TIME = 1300000;

    public TemplateTextAnimationView536_1(View view, long totalTime) {
        super(view, totalTime);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        standardWidth = textPaint.measureText("A");

        int wordNum = layout.getText().length();
        // wordNum is the length of the whole layout text, so characters on skipped lines still
        // take part in the division.
        wordDuration = TEXT_TOTAL_TIME / wordNum;
        // Start times begin one slot in, so the first character waits wordDuration after
        // startTime.
        long lineTime = wordDuration;
        lines = new ArrayList<>();
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            int beginLine = layout.getLineStart(i);
            int endLine = layout.getLineEnd(i);
            if (beginLine != endLine) {
                lines.add(new DisplayLine(layout, i, textOrigin, lineTime));
                lineTime += (endLine - beginLine) * wordDuration;
            }
        }

    }

    private int getTransparentColor(int color){
        // Keeps the RGB and sets alpha to 0, giving the transparent end of the gradient.
        return Color.argb(0,Color.red(color),Color.green(color),Color.blue(color));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Time since startTime, cut to a whole number.
        long displayTime = (long)(playTime - startTime);

        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            for(int j = 0;j < line.words.length;j++){
                long beginTime = line.wordBeginTimes[j];
                // A character is drawn only once its start time has come.
                if(displayTime >= beginTime){
                    if(displayTime < beginTime + wordDuration){
                        // Fraction of the character's slot already passed, from 0 up to just below
                        // 1.
                        float progress = (displayTime - beginTime) * 1.0f / line.wordDurations[j];
                        progress = progress > 1.0f ? 1.0f : progress;
                        int endColor = textPaint.getColor();
                        int startColor = getTransparentColor(endColor);

                        // With progress exactly 0 the shader stays unset and the character appears
                        // solid that frame.
                        if(progress < 1.0f && progress > 0){
                            float lgStartX = line.wordX[j];
                            // At progress 0.75 the start sits half a character width right of the
                            // glyph's x, so more of it is opaque; CLAMP leaves the area past the
                            // fade transparent.
                            lgStartX += line.charWidth[j] * (progress * 2.0f - 1f);
                            textPaint.setShader(new LinearGradient(lgStartX,line.baseline,lgStartX+standardWidth,line.baseline,endColor,startColor, Shader.TileMode.CLAMP));
                        }

                        canvas.drawText(line.words[j],line.wordX[j],line.baseline,textPaint);
                        // The shader is cleared so the next characters and later draws with
                        // textPaint are not faded.
                        textPaint.setShader(null);
                    }else{
                        // A character past its slot is drawn without a shader.
                        canvas.drawText(line.words[j],line.wordX[j],line.baseline,textPaint);
                    }
                }
            }
        }
    }

    public class DisplayLine extends Line {

        public String[] words;//文字
        public long[] wordBeginTimes;//每个文字的开始时间
        public long[] wordDurations;//时间
        public float[] wordX;
        public long lineBeginTime;//每行开始时间
        public float lineWidth;

        public DisplayLine(Layout layout, int index, PointF origin,long beginTime) {
            super(layout, index, origin);
            lineBeginTime = beginTime;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];

            wordX = new float[chars.length()];

            int j = 0;
            for(int i = 0; i < chars.length(); i++){
                // Character i starts i slots after its line: with 100000 per slot and beginTime
                // 100000, the fourth starts at 400000.
                wordBeginTimes[i] = wordDuration * i + beginTime;
                wordDurations[i] = wordDuration;
                // j stays equal to i, so wordX copies each character's own charX.
                wordX[i] = this.charX[j];
                words[i] = String.valueOf(chars.charAt(i));
                j++;
            }

        }
    }
}
