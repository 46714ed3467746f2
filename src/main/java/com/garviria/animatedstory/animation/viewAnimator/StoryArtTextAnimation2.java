/*
 * Reveals text one character at a time. onInitLayout splits the laid-out text into DisplayLine
 * objects and gives each character a start time. On every frame, onDrawText skips characters whose
 * time has not come, draws entering ones through a moving color-to-transparent gradient, and draws
 * finished ones plainly. Timing is shared through wordDuration, which onInitLayout must set before
 * any DisplayLine is built and before any draw.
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

public class StoryArtTextAnimation2 extends BaseAnimTextAnimation {
    private float standardWidth;
    private long wordDuration;

    private List<DisplayLine> lines;
    /**
     * Total reveal time, spread evenly over all characters of the text, in the same units as
     * playTime minus startTime.
     */
    private static final long TEXT_TOTAL_TIME = 2000000;

    public StoryArtTextAnimation2(View targetView, long duration) {
        super(targetView, duration);
    }

    /**
     * 获取颜色的透明版本
     */
    private int getTransparentColor(int color) {
        // Keeps the RGB and drops alpha to 0, so the gradient fades the paint color out without
        // tinting it toward black.
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long curTime = (long) (playTime - startTime);
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            for (int j = 0; j < line.words.length; j++) {
                long wordStartTime = line.wordBeginTimes[j];
                // Characters whose start time has not come are not drawn at all, so the text
                // appears one character after another.
                if (curTime < wordStartTime) {
                    continue;
                }
                if (curTime < wordStartTime + wordDuration) {
                    // 文字进入的时间
                    float progress = (curTime - wordStartTime) * 1.0f / line.wordDurations[j];
                    if (progress > 1) {
                        progress = 1;
                    }

                    // 设置渐变
                    int color = textPaint.getColor();
                    int transColor = getTransparentColor(color);

                    // The gradient starts charWidth*(2p-1) from the character's left edge and is
                    // standardWidth wide, so the opaque side sweeps rightward. With charWidth 40
                    // it starts 20 px left of the character at p=0.25 and 20 px right at p=0.75.
                    // At exactly 0 or 1 no shader is set, and the plain paint is used.
                    if (progress < 1 && progress > 0) {
                        textPaint.setShader(new LinearGradient(
                                line.wordX[j] + line.charWidth[j] * (2 * progress - 1),
                                line.baseline,
                                line.wordX[j] + line.charWidth[j] * (2 * progress - 1) + standardWidth,
                                line.baseline,
                                color,
                                transColor, Shader.TileMode.CLAMP));
                    }

                    canvas.drawText(line.words[j], line.wordX[j], line.baseline, textPaint);
                    // Clears the shader so finished and later characters are not drawn with this
                    // gradient.
                    textPaint.setShader(null);
                } else {
                    // 进入结束后直接绘制
                    canvas.drawText(line.words[j], line.wordX[j], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // The width of one "A" sets the length of the fade edge for every character.
        standardWidth = textPaint.measureText("A");
        // For a 10-character text this gives 2000000/10 = 200000 per character.
        wordDuration = TEXT_TOTAL_TIME / layout.getText().length();
        lines = new ArrayList<>();
        // The first line starts one wordDuration after startTime rather than at zero.
        long curLineBeginTime = wordDuration;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);

            // 空行跳过
            if (start == end) {
                continue;
            }

            lines.add(new DisplayLine(layout, i, textOrigin, curLineBeginTime));
            // The next line starts after every character of this line, including a trailing
            // newline the layout counts. For example, 5 characters at 200000 push the start by
            // 1000000.
            curLineBeginTime += (end - start) * wordDuration;
        }
    }


    /**
     * 将 Line 封装一层，记录，设置每个词的开始时间和持续时间
     */
    public class DisplayLine extends Line {

        /**
         * 每行开始时间
         */
        public long lineBeginTime;

        /**
         * 行宽
         */
        public float lineWidth;

        public String[] words;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public float[] wordX;

        public DisplayLine(Layout layout, int line, PointF textOrigin, long lineBeginTime) {
            super(layout, line, textOrigin);
            this.lineBeginTime = lineBeginTime;
            // Runs from the left edge of the first character to the right edge of the last, so the
            // line needs at least one character.
            this.lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            // 初始化数据
            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];

            for (int i = 0, k = 0; i < chars.length(); i++, k++) {
                // Character i starts i*wordDuration after its line. With lineBeginTime 200000 and
                // wordDuration 200000, the third character (i=2) starts at 600000.
                wordBeginTimes[i] = lineBeginTime + wordDuration * i;
                wordDurations[i] = wordDuration;
                wordX[i] = charX[k];
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
