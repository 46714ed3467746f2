/*
 * Animates each non-empty text line as a first word plus the rest of the line, driven by the local
 * time in milliseconds. onInitLayout builds one BasicLine per line that has characters, splitting
 * its text and measuring pixel widths from the Line's character positions. onDrawText reads those
 * widths on every frame. Up to 1500 ms the first word fades in centred, and until 1800 ms it
 * slides to the left edge. From 1700 to 2300 ms the other words slide in from behind a clip, then
 * both parts hold until 3500 ms and fade out.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MixTextAnimation extends BaseAnimTextAnimation {
    private List<BasicLine> lines;
    private TextPaint paint;
    private StaticLayout staticLayout;

    public MixTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(textPaint.getTypeface());
        paint.setColor(textPaint.getColor());
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines whose start equals their end hold no characters and are skipped.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                BasicLine line = new BasicLine(new Line(layout, i, textOrigin));
                lines.add(line);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        int width = textStickView.getWidth();
        for (BasicLine line : lines) {
            if (time <= 1500) {
                // Alpha ramps linearly with time, e.g. 750 ms gives 127 of 255, while the first
                // word sits centred at (width - firstWordWidth) / 2.
                textPaint.setAlpha((int) (time / 1500f * 255));
                canvas.drawText(line.firstWord, (width - line.firstWordWidth) / 2, line.baseline, textPaint);
            } else if (time <= 2300) {
                if (time <= 1800) {
                    // first word slides from the centre to the left edge
                    float x = (width - line.firstWordWidth) / 2 * (1 - (time - 1500) / 300f);
                    canvas.drawText(line.firstWord, x, line.baseline, textPaint);
                } else {
                    canvas.drawText(line.firstWord, 0, line.baseline, textPaint);
                }
                // From 1700 ms the other words are drawn shifted left by their full width and
                // clipped to their final box, so they seem to emerge from behind the first word;
                // dx reaches otherWordsWidth at 2300 ms and is halfway at 2000 ms.
                if (time > 1700) {
                    // The save/restore pair keeps this line's clip from affecting the lines drawn
                    // after it.
                    canvas.save();
                    canvas.clipRect(line.firstWordWidthAddSpace, line.top,
                            line.firstWordWidthAddSpace + line.otherWordsWidth, line.bottom);
                    float dx = line.otherWordsWidth / 600f * (time - 1700);
                    canvas.drawText(line.otherWords, line.firstWordWidthAddSpace - line.otherWordsWidth + dx, line.baseline, textPaint);
                    canvas.restore();
                }
            } else if (time <= 3500) {
                // Between 2300 and 3500 ms both parts rest at their final positions.
                canvas.drawText(line.firstWord, 0, line.baseline, textPaint);
                canvas.drawText(line.otherWords, line.firstWordWidthAddSpace, line.baseline, textPaint);
            } else {
                // Alpha falls from 255 at 3500 ms to 0 at 5000 ms, e.g. 127 at 4250 ms.
                textPaint.setAlpha((int) ((1 - (time - 3500) / 1500f) * 255));
                canvas.drawText(line.firstWord, 0, line.baseline, textPaint);
                canvas.drawText(line.otherWords, line.firstWordWidthAddSpace, line.baseline, textPaint);
            }
        }
    }


    /**
     * One layout line split at its first space, with the pixel widths and vertical box that
     * onDrawText uses to position and clip; all widths are measured from the left of the line's
     * first character.
     */
    public static class BasicLine {
        private String firstWord;
        private float firstWordWidth;
        private float firstWordWidthAddSpace;
        private String otherWords;
        private float otherWordsWidth;
        private float basicLineWidth;

        private float top;
        private float bottom;
        private float baseline;

        public BasicLine(Line testLine) {
            String line;
            // Tabs become spaces so the split sees one separator, and the limit -1 keeps trailing
            // empty pieces, so a length of 1 means the line has no space at all.
            line = testLine.chars.toString().replace("\t", " ");
            String split[] = line.split(" ", -1);
            if (split.length == 1) {
                firstWord = split[0];
                otherWords = "";
            } else {
                // firstWord keeps its trailing space and otherWords takes the rest, e.g. "Hi
                // there" gives "Hi " and "there".
                firstWord = line.substring(0, split[0].length() + 1);
                otherWords = line.substring(split[0].length() + 1);
            }
            baseline = testLine.baseline;
            // The width runs from the left of the first character to the right edge of the word's
            // last character; a line that starts with a space gives 0.
            firstWordWidth = split[0].isEmpty() ? 0 : testLine.charX[split[0].length() - 1] + testLine.charWidth[split[0].length() - 1] - testLine.charX[0];
            // With no character after the word, the space-inclusive width equals the word width;
            // otherwise it also covers the next character, the space.
            if (split[0].length() == testLine.charX.length) {
                firstWordWidthAddSpace = firstWordWidth;
            } else {
                firstWordWidthAddSpace = testLine.charX[split[0].length()] + testLine.charWidth[split[0].length()] - testLine.charX[0];
            }
            top = testLine.top;
            bottom = testLine.bottom;
            basicLineWidth = testLine.charX[testLine.chars.length() - 1] + testLine.charWidth[testLine.chars.length() - 1] - testLine.charX[0];
            // This is what is left of the full line width after the first word and its space, and
            // it serves as both the clip width and the slide distance in onDrawText.
            otherWordsWidth = basicLineWidth - firstWordWidthAddSpace;
        }
    }
}
