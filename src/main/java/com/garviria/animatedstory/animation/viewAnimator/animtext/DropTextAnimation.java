/*
 * Splits the view's text into pairs of words and draws each pair as one centred row, with each
 * word in a colour from a four-colour palette. Rows drop in one after another from the top of the
 * view, bottom row first, overshoot and bounce, then settle. In the last 1100 ms they grow from
 * the view centre and fade, each word on its own random timing. onInitLayout measures and stacks
 * the rows and assigns their timing, resetBounceState derives the bounce keyframes from
 * neighbouring rows, and onDrawText chooses the drop or vanish phase from local time.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;

import com.garviria.animatedstory.common.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DropTextAnimation extends BaseAnimTextAnimation {

    /**
     * With these fonts, onInitLayout adds 8 px between rows.
     */
    private static List<String> extraSpaceFonts = Arrays.asList("Gibson-Bold.ttf", "JosefinSans-Bold.ttf",
            "JosefinSans-Regular.ttf", "LubalinGraphStd-Demi.ttf", "NexaBold.ttf", "PrettyMany.ttf");
    private boolean needExtraLineSpace;

    /**
     * After setColors gets a non-empty array this holds exactly four colours, indexed with j % 4.
     */
    private int[] colors;
    private float defaultSize;
    private long disappearDuration = 1100;
    private float disappearScale = 3f;
    /**
     * The vanish scale is (originZ + v * (totalZ - originZ)) / originZ = 1 + 2v, so v = 1 gives 3.
     */
    private float originZ = 1000;
    private float totalZ = 1000 * 3;

    private List<DropWord> words;
    /**
     * Holds the same objects as words but is re-sorted by scale for painting; words keeps
     * top-to-bottom order for the drop phase and for neighbour lookups.
     */
    private List<DropWord> tempWords;


    public DropTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    @Override
    protected void initAttribute() {
        needInitLayout = false;
        // setColors also calls initLineLayout.
        setColors(new int[]{0xffffffff, 0xff46485f, 0xff2e7bbf, 0xfffce86d});
    }

    /**
     * With wordDuration 700, the first bounce comes 350 ms after the row starts and the second 210
     * ms later. The row overshoots below its resting baseline by a quarter of the next row's text
     * size (its own size for the last row), then rises above rest by a quarter of the previous
     * row's size (its own for the first row). A 48 px size gives 12 px each way.
     */
    private void resetBounceState(int lineIndex, DropWord dropWord) {
        dropWord.firstBounceTime = dropWord.beginTime + (long) (DropWord.wordDuration * 0.5);
        dropWord.secondBounceTime = dropWord.firstBounceTime + (long) (DropWord.wordDuration * 0.3);
        dropWord.firstTargetBaseline = dropWord.baseline + (lineIndex == words.size() - 1 ? dropWord.textSize : words.get(lineIndex + 1).textSize) / 4f;
        dropWord.secondTargetBaseline = dropWord.baseline - (lineIndex == 0 ? dropWord.textSize : words.get(lineIndex - 1).textSize) / 4f;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        if (localTime > getDuration() - disappearDuration) {
            // Rebases time so the vanish phase starts at 0.
            localTime = localTime - getDuration() + disappearDuration;
            for (DropWord dropWord : words) {
                // Squared progress. With begin 100 and duration 400, at rebased 300 ms: 0.5
                // squared is 0.25, scale is 1.5, and alpha is 1.3 - 0.25, clamped to 1. Scale is
                // capped at 4.5.
                float volume = (localTime - dropWord.disappearBeginTime) * 1f / dropWord.disappearDuration;
                volume = volume < 0f ? 0f : volume;
                volume = volume * volume;
                dropWord.scale = (originZ + volume * (totalZ - originZ)) / originZ;
                if (dropWord.scale > disappearScale * 1.5) {
                    dropWord.scale = disappearScale * 1.5f;
                }

                dropWord.alphaProgress = 1.3f - volume;
                dropWord.alphaProgress = dropWord.alphaProgress > 1f ? 1f : dropWord.alphaProgress < 0f ? 0f : dropWord.alphaProgress;
            }

            // Sorting by ascending scale paints the largest words last, on top.
            Collections.sort(tempWords);
            for (int i = 0; i < tempWords.size(); i++) {
                DropWord dropWord = tempWords.get(i);

                if (dropWord.alphaProgress == 0) {
                    continue;
                }
                textPaint.setColor(dropWord.color1);
                textPaint.setAlpha((int) (255 * dropWord.alphaProgress));
                textPaint.setTextSize(dropWord.textSize * dropWord.scale);
                // The row's distance from the view's vertical centre is scaled, so rows spread out
                // from the centre; x is re-centred using the scaled width.
                float baseline = textStickView.getHeight() / 2 + (dropWord.baseline - textStickView.getHeight() / 2) * dropWord.scale;
                float x = textStickView.getWidth() / 2 - dropWord.wordWidth * dropWord.scale / 2f;
                // spaceIndex 0 marks a row holding a single word with no partner.
                if (dropWord.spaceIndex == 0) {
                    canvas.drawText(dropWord.word, x, baseline, textPaint);
                } else {
                    canvas.drawText(dropWord.word.substring(0, dropWord.spaceIndex), x, baseline, textPaint);
                    textPaint.setColor(dropWord.color2);
                    textPaint.setAlpha((int) (255 * dropWord.alphaProgress));

                    canvas.drawText(dropWord.word.substring(dropWord.spaceIndex), x + dropWord.spaceX * dropWord.scale, baseline, textPaint);
                }
            }
            return;
        }
        // Rows are visited bottom first. lastBaseline holds the resting top of the row visited
        // before, which keeps a falling row from passing through the row below it.
        float lastBaseline = textStickView.getHeight();
        for (int i = words.size() - 1; i > -1; i--) {
            DropWord dropWord = words.get(i);
            // Rows that have not started are skipped; lower rows start earlier.
            if (localTime < dropWord.beginTime) {
                continue;
            }

            float baseline;
            if (localTime < dropWord.firstBounceTime) {
                // First stage: the row eases out from baseline 0 (the view's top) to the overshoot
                // target.
                float volume = (localTime - dropWord.beginTime) * 1f / (dropWord.firstBounceTime - dropWord.beginTime);
                volume = CubicEaseOut(volume);
                baseline = dropWord.firstTargetBaseline * volume;
                // If the row is more than 30 px past the row below, it is pulled to 1/4 of its own
                // position plus 3/4 of lastBaseline (260 against 200 gives 215), and that point
                // becomes the first bounce. The second stage then starts from there.
                if (baseline - lastBaseline > 30) {
                    baseline = baseline / 4 + lastBaseline * 3 / 4;
                    dropWord.firstBounceTime = localTime;
                    dropWord.firstTargetBaseline = baseline;
                }
            } else if (localTime < dropWord.secondBounceTime) {
                float volume = (localTime - dropWord.firstBounceTime) * 1f / (dropWord.secondBounceTime - dropWord.firstBounceTime);
                volume = CubicEaseInOut(volume);
                baseline = dropWord.firstTargetBaseline + (dropWord.secondTargetBaseline - dropWord.firstTargetBaseline) * volume;
            } else {
                // Third stage: eases from the upper target to rest over the time left until
                // beginTime + wordDuration, then stays at rest.
                float volume = (localTime - dropWord.secondBounceTime) * 1f / (dropWord.beginTime + DropWord.wordDuration - dropWord.secondBounceTime);
                if (volume > 1f) {
                    volume = 1f;
                }
                volume = CubicEaseOut(volume);
                baseline = dropWord.secondTargetBaseline + volume * (dropWord.baseline - dropWord.secondTargetBaseline);
            }
            float x = textStickView.getWidth() / 2 - dropWord.wordWidth / 2f;
            textPaint.setTextSize(dropWord.textSize);
            textPaint.setColor(dropWord.color1);
            if (dropWord.spaceIndex == 0) {
                canvas.drawText(dropWord.word, x, baseline, textPaint);
            } else {
                canvas.drawText(dropWord.word.substring(0, dropWord.spaceIndex), x, baseline, textPaint);
                textPaint.setColor(dropWord.color2);
                canvas.drawText(dropWord.word.substring(dropWord.spaceIndex), x + dropWord.spaceX, baseline, textPaint);
            }
            lastBaseline = dropWord.top;
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        defaultSize = textPaint.getTextSize();
        // Tabs and newlines become spaces before splitting on runs of whitespace; leading
        // whitespace yields an empty first element, which the loop skips.
        String[] chars = textStickView.getText().toString().replace("\t", " ").replace("\n", " ").split("\\s+");
        words = new ArrayList<>();
        tempWords = new ArrayList<>();
        // i walks the words; j counts colours used, so the palette cycles across words and the
        // first row takes colours 0 and 1, the next 2 and 3.
        int i = 0, j = 0;
        float startBaseline = 0;
        float lineSpace = needExtraLineSpace ? 8 : 0;
        // words are taken in pairs, each pair forms one line
        while (i < chars.length) {
            if (chars[i].length() == 0) {
                i++;
                continue;
            }
            DropWord dropWord = new DropWord();
            dropWord.textSize = defaultSize;
            dropWord.word = chars[i];
            dropWord.color1 = colors[j++ % 4];
            i++;
            if (i < chars.length) {
                // The index is just past the space, so for "Hi there" it is 3, which splits the
                // row into "Hi " and "there".
                dropWord.spaceIndex = dropWord.word.length() + 1;
                dropWord.word += " " + chars[i];
                dropWord.color2 = colors[j++ % 4];
            }
            textPaint.setTextSize(dropWord.textSize);
            Layout l = new StaticLayout(dropWord.word, textPaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            dropWord.wordWidth = l.getLineRight(0);
            dropWord.baseline = startBaseline + l.getLineBaseline(0);
            dropWord.top = startBaseline;
            dropWord.bottom = l.getLineBottom(0);
            if (dropWord.spaceIndex > 0) {
                l = new StaticLayout(chars[i], textPaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // Full width minus the second word's width gives where that word starts: 200 - 120
                // = 80.
                dropWord.spaceX = dropWord.wordWidth - l.getLineRight(0);
            }
            words.add(dropWord);
            tempWords.add(dropWord);
            // The next row's top is this row's baseline plus the extra spacing.
            startBaseline = dropWord.baseline + lineSpace;
            // The row that crosses the limit is kept; every later word is discarded.
            if (startBaseline > textStickView.height - 4f * paddingTop) {
                LogHelper.log("字符串太长，后面的丢弃");
                break;
            }
            i++;
        }

        // Centres the stack: a height of 800 with a stack of 300 shifts every row down by 250.
        float y = textStickView.height / 2 - startBaseline / 2f;
        j = 0;
        for (DropWord dropWord : words) {
            // The top row of n starts at n*100 ms and the bottom row at 100 ms, so three rows
            // start at 300, 200 and 100.
            dropWord.beginTime = (words.size() - j) * 100;
            dropWord.baseline += y;
            dropWord.top += y;
            dropWord.bottom += y;

            // Runs after the shift because the bounce targets come from the final baseline; it
            // reads neighbouring rows from words.
            resetBounceState(j, dropWord);

            // Vanishing starts 0–300 ms into the final phase and lasts 200–800 ms.
            dropWord.disappearBeginTime = (long) (Math.random() * 300);
            dropWord.disappearDuration = (long) (200 + 600 * Math.random());
            j++;
        }

    }

    @Override
    protected void onSetFont(String font) {
        // Read at the next onInitLayout when the row spacing is chosen.
        needExtraLineSpace = extraSpaceFonts.contains(font);
    }

    /**
     * Brings the palette to four entries: {A,B} becomes {A,B,A,B} and six colours are cut to the
     * first four. A null or empty array is stored as it is. The layout is then rebuilt.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (colors != null && colors.length > 0) {
            if (colors.length == 4) {
                this.colors = colors;
            } else if (colors.length > 4) {
                this.colors = new int[]{colors[0], colors[1], colors[2], colors[3]};
            } else {
                this.colors = new int[4];
                for (int i = 0; i < 4; i++) {
                    this.colors[i] = colors[i % colors.length];
                }
            }
        }
        initLineLayout();
    }

    private static class DropWord implements Comparable<DropWord> {
        public String word;
        public int color1, color2;
        public float baseline, top, bottom, wordWidth, spaceX, scale, alphaProgress;
        public float firstTargetBaseline, secondTargetBaseline;
        public int spaceIndex = 0;
        public long beginTime, firstBounceTime, secondBounceTime, disappearBeginTime, disappearDuration;
        public float textSize;
        /**
         * Shared by all rows: the drop, bounce and settle together take 700 ms.
         */
        public static long wordDuration = 700;

        @Override
        public int compareTo(DropWord dropWord) {
            // Orders by ascending scale, which Collections.sort uses to paint small words first.
            return dropWord.scale > scale ? -1 : 1;
        }
    }
}
