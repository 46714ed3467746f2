/*
 * Fades text in word by word. onInitLayout splits each non-empty layout line into words placed at
 * their original character x, setBeginTime gives every word a start from a shuffled list of times,
 * and onDrawText raises each word's alpha from 0 to 255 over 2000 ms after its start.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuoteTextAnimation extends BaseAnimTextAnimation {
    private List<Line> lines;
    private List<MyWord> myWords;
    private List<Long> beginTimes;
    private long time;

    public QuoteTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        myWords = new ArrayList<>();
        beginTimes = new ArrayList<>();
        time = 0L;
        for (int l = 0; l < layout.getLineCount(); l++) {
            if (layout.getLineStart(l) == layout.getLineEnd(l)) {
                continue;
            }
            Line line = new Line(layout, l, textOrigin);
            lines.add(line);
            addWord(line);
        }
        setBeginTime();
    }

    private void addWord(Line line) {
        // Tabs and newlines count as separators, each word keeps its trailing space, and j tracks
        // the character offset so charX[j] is the word's left x, e.g. "to be" yields "to " at
        // charX[0] and "be" at charX[3].
        String remaining = line.chars.toString().replace("\t", " ");
        remaining = remaining.replace("\n", " ");
        int j = 0;
        while (true) {
            int i = remaining.indexOf(" ");
            if (i == -1) {
                break;
            }
            String word = remaining.substring(0, i + 1);
            // The 1000 ms start is replaced for every word by setBeginTime.
            myWords.add(new MyWord(word, 1000L, line.baseline, line.charX[j]));
            remaining = remaining.substring(i + 1);
            j = j + word.length();
        }

        // Text after the last space becomes a final word; when the line ends in a space, j equals
        // the length and nothing more is added.
        if (j != line.chars.length()) {
            myWords.add(new MyWord(remaining, 1000L, line.baseline, line.charX[j]));
        }
    }

    public int getRandom(int limit) {
        Random random = new Random();
        return random.nextInt(limit);
    }

    public void setBeginTime() {
        // Times step 60 ms for the first three words, then advance only on a coin flip, so later
        // words often share a start, e.g. five words get 0, 60, 120, 180 and 180 or 240; time
        // counts the steps taken.
        long beginTime = 0L;
        for (int i = 0; i < myWords.size(); i++) {
            beginTimes.add(beginTime);
            if (i > 2) {
                if (getRandom(2) == 1) {
                    beginTime += 60L;
                    time++;
                }
            } else {
                beginTime += 60L;
                time++;
            }
        }
        // words appear in random order
        Collections.shuffle(beginTimes);
        // The shuffled times are assigned by index, so words fade in a random order rather than
        // reading order.
        for (int i = 0; i < myWords.size(); i++) {
            myWords.get(i).beginTime = beginTimes.get(i);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        for (MyWord word : myWords) {
            if (localTime >= word.beginTime && localTime < word.beginTime + 2000L) {
                // textPaint is shared, so its alpha is set before every word, e.g. 1000 ms after a
                // word's start gives alpha 127.
                int alpha = (int) ((localTime - word.beginTime) / 2000f * 255);
                textPaint.setAlpha(alpha);
                canvas.drawText("" + word.word, word.left, word.baseline, textPaint);
            } else if (localTime >= word.beginTime + 2000L) {
                textPaint.setAlpha(255);
                canvas.drawText("" + word.word, word.left, word.baseline, textPaint);
            }
        }
    }

    public static class MyWord {
        private float baseline;
        private float left;
        private String word;
        private long beginTime;

        public MyWord(String word, long beginTime, float baseline, float left) {
            this.word = word;
            this.beginTime = beginTime;
            this.baseline = baseline;
            this.left = left;
        }
    }
}
