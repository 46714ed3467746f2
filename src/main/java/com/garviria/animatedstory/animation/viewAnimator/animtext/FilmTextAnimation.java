/*
 * Splits the view's text into whitespace-separated words and packs them into rows: a long word
 * sits alone, and a short word is joined with the next one. Each row is scaled to a fixed 100 dp
 * column width, and the rows are stacked and centred on the view. onInitLayout works out each
 * row's size, baseline, colours and a staggered start time. onDrawText then brings the rows in one
 * by one: each drops in from five times its size with a tilt, bounces through scales 0.6 and 1.3,
 * and settles at 1. In the last 600 ms all rows swing together, shrinking, tilting and sliding
 * left, then sliding right across the view. setColors and onSetFont set values that onInitLayout
 * reads, and setColors ends by calling the base class's initLineLayout.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 走马灯
 */
public class FilmTextAnimation extends BaseAnimTextAnimation {
    /**
     * Length in ms of the closing swing that all rows share. onInitLayout sets it to 600, and
     * onDrawText splits it into a 250 ms first part and the remainder.
     */
    private long disappearDuration;
    /**
     * Every row gets the same value: the stagger between row starts plus any time left over once
     * all rows are staggered and the exit is reserved.
     */
    private long wordDuration;//除去消失的显示时间
    /**
     * Column width in pixels. Each row's text size is chosen so that its measured width matches
     * this value.
     */
    private float LIMIT_WORD_WIDTH;
    /**
     * Holds rows, not single words: one FilmWord has either one word or two words joined by a
     * space.
     */
    private List<FilmWord> words;//所有词
    /**
     * After setColors with a non-empty array, holds exactly four entries, which words take in
     * turn.
     */
    private int[] colors;
    /**
     * When set, adds 8 px between rows. onSetFont sets it and only onInitLayout reads it.
     */
    private boolean needExtraLineSpace;//装饰字体有飘英文，每行之间增加间距
    /**
     * Matched by exact string equality against the value passed to onSetFont.
     */
    private static List<String> extraSpaceFonts = Arrays.asList(
            "Gibson-Bold.ttf",
            "JosefinSans-Bold.ttf",
            "JosefinSans-Regular.ttf",
            "LubalinGraphStd-Demi.ttf",
            "NexaBold.ttf",
            "PrettyMany.ttf");

    public FilmTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    @Override
    protected void initAttribute() {
        needInitLayout = false;
        // Default four-colour palette. Passing it through setColors also triggers the layout call.
        setColors(new int[]{Color.WHITE, 0xFF46485F, 0xFF2E7BBF, 0xFFFCE86D});
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        long currentTime = getLocalTime();
        int width = textStickView.getWidth();
        int height = textStickView.getHeight();

        // The exit covers the last disappearDuration ms. For example, with duration 3000 it starts
        // after 2400, and mCurrentTime then counts 0 to 600.
        if (words.size() > 0 && currentTime > duration - disappearDuration) {
            long mCurrentTime = currentTime - duration + disappearDuration;
            // All rows rotate and scale around one shared pivot, at the left edge of the centred
            // column and the first row's centre height, so the stack turns as a block.
            float pivotX = textStickView.getWidth() / 2 - LIMIT_WORD_WIDTH / 2;
            float pivotY = words.get(0).centerY;

            for (FilmWord word : words) {
                float scale = 1f;
                float degrees = 0f;
                float x;
                // First 250 ms: the eased rate takes the scale from 1 to 0.7, the tilt from 0 to
                // 45 degrees and the shift from 0 to a quarter of the width leftward.
                if (mCurrentTime < 250) {
                    float rate = CubicEaseOut((mCurrentTime) * 1f / (250));
                    scale = 1f + (-0.3f * rate);
                    degrees = 45 * rate;
                    x = -textStickView.getWidth() / 4 * rate;
                } else {
                    // Remaining 350 ms: the scale holds at 0.7 and the tilt eases back to 0.
                    // Meanwhile x runs from minus a quarter of the width to about three quarters
                    // of it.
                    float rate = CubicEaseOut((mCurrentTime - 250) * 1f / (disappearDuration - 250));
                    scale = 0.7f;
                    degrees = 45 - 45 * rate;
                    x = -textStickView.getWidth() / 4 + (width * 3 / 4 + width / 4) * rate;
                }
                canvas.save();
                // The slide is applied outside the pivot transform, so the translation itself is
                // not rotated or scaled.
                canvas.translate(x, 0);
                canvas.translate(pivotX, pivotY);
                canvas.rotate(degrees);
                canvas.scale(scale, scale);
                canvas.translate(-pivotX, -pivotY);

                textPaint.setTextSize(word.textSize);
                // Works out to the row's stored baseline, so rows keep their resting heights
                // during the exit.
                float baseline = height / 2 + (word.baseline - height / 2);
                float motionX = width / 2 - word.wordWidth / 2;
                textPaint.setColor(word.color1);
                // spaceIndex 0 marks a single-word row. Otherwise the first part, space included,
                // uses color1, and the second word is drawn spaceX further right in color2.
                if (word.spaceIndex == 0) {
                    canvas.drawText(word.word, motionX, baseline, textPaint);
                } else {
                    canvas.drawText(word.word.substring(0, word.spaceIndex), motionX, baseline, textPaint);
                    textPaint.setColor(word.color2);
                    canvas.drawText(word.word.substring(word.spaceIndex), motionX + word.spaceX, baseline, textPaint);
                }
                canvas.restore();
            }
        } else {
            // Entry phase: rows whose beginTime has not arrived are skipped, so rows appear one
            // after another.
            for (FilmWord word : words) {
                if (currentTime >= word.beginTime) {
                    float baseline = word.baseline;
                    float offsetBaseLine = 0;
                    float scale = 1f;
                    float degree = 0f;
                    // R is the starting scale and r the scale at the first bounce. offsetBaseLine
                    // is the centre-to-baseline gap multiplied by R. It is negative because
                    // centerY lies above the baseline; for example, a gap of -15 px gives -75.
                    int R = 5;
                    float r = 0.6f;
                    offsetBaseLine = (word.centerY - baseline) * R;
                    // From beginTime to firstBounceTime, the scale eases from 5 to 0.6 and the
                    // tilt from 45 to -10 degrees. The row starts below the centre, at height/2
                    // minus offsetBaseLine. Rows resting below the centre travel to their own
                    // baseline, while rows resting at or above it only reach the centre here.
                    if (currentTime < word.firstBounceTime) {//第一段缩放
                        float rate = CubicEaseOut((currentTime - word.beginTime) * 1f / (word.firstBounceTime - word.beginTime));
                        scale = R - (R - r) * rate;
                        degree = 45 - 55 * rate;
                        if (word.baseline > height / 2) {
                            baseline = height / 2 - offsetBaseLine + (((word.baseline - height / 2) + offsetBaseLine) * rate);
                        } else {
                            baseline = height / 2 - offsetBaseLine + (((height / 2 - height / 2) + offsetBaseLine) * rate);
                        }
                    } else if (currentTime < word.secondBounceTime) {//第一段微小的弹性
                        // Phase 2 is linear, scale 0.6 to about 1.3 and tilt -10 to 5. The two
                        // bounce times are equal only for a wordDuration of 0.
                        float rate = (currentTime - word.firstBounceTime) * 1f / (word.secondBounceTime - word.firstBounceTime);
                        scale = 0.6f + 0.6999999f * rate;
                        degree = -10 + 15 * rate;
                        if (baseline > height / 2) {//收起来的字，保持不动
                        } else {//飞起来的字，缩放的过程中升起来一些
                            baseline = height / 2 + rate * (baseline - height / 2);
                        }
                    } else {//第二段大弹性
                        // Last fifth of the row's time. rate is clamped to 1, so after beginTime +
                        // duration the row rests at scale 1.3 - 0.3 = 1 and tilt 0 until the exit.
                        float rate = (currentTime - word.secondBounceTime) * 1f / (word.beginTime + word.duration - word.secondBounceTime);
                        if (rate > 1) rate = 1;
                        rate = CubicEaseOut(rate);
                        scale = 1.3f + -0.29999995f * rate;
                        degree = 5 + -5 * rate;
                    }
                    //根据缩放计算旋转中心
                    float newHeight = scale * (word.centerY - word.baseline);
                    // Gives the scaled row centre. newHeight is negative, so this lies above the
                    // drawn baseline.
                    float newBaseLine = newHeight + baseline;

                    canvas.save();
                    // The pivot follows the scaled row centre.
                    canvas.translate(width / 2, newBaseLine);
                    canvas.rotate(degree);
                    canvas.translate(-width / 2, -newBaseLine);

                    // Scaling goes through the text size rather than the canvas, so the centring
                    // and the second word's offset are multiplied by scale by hand.
                    textPaint.setTextSize(word.textSize * scale);
                    float motionX = width / 2 - word.wordWidth * scale / 2;//缩放后的宽度居中
                    textPaint.setColor(word.color1);
                    if (word.spaceIndex == 0) {
                        canvas.drawText(word.word, motionX, baseline, textPaint);
                    } else {
                        canvas.drawText(word.word.substring(0, word.spaceIndex), motionX, baseline, textPaint);
                        textPaint.setColor(word.color2);
                        canvas.drawText(word.word.substring(word.spaceIndex), motionX + word.spaceX * scale, baseline, textPaint);
                    }
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        LIMIT_WORD_WIDTH = textStickView.getResources().getDisplayMetrics().density * 100;

        String origin = textStickView.getText().toString();
        String[] array = null;
        if (origin != null) {
            // Tabs and newlines become spaces, and runs of whitespace separate words. Leading
            // whitespace leaves an empty first element, which the loop skips.
            array = origin.replace("\t", " ").replace("\n", " ").split("\\s+");
        }//英文单词
        words = new ArrayList<>();
        float currentHeight = 0;
        float lineSpacing = needExtraLineSpace ? 8f : 0;
        int index = 0;
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String word = array[i];
                if (word.length() == 0) {
                    continue;
                }
                FilmWord filmWord = new FilmWord();
                filmWord.word = word;
                // index advances per word, not per row, so the two halves of a paired row get
                // consecutive palette entries.
                filmWord.color1 = colors[index++ % 4];
                float wordWidth = textPaint.measureText(word);
                // A word wider than 0.67 of the column gets a row to itself and is scaled to the
                // full width. For example, a word 134 dp wide at 40 px is drawn at about 30 px.
                if (wordWidth > LIMIT_WORD_WIDTH * 0.67f) {//中等及以上长度，单独成行并缩放到限定宽度
                    float rate = LIMIT_WORD_WIDTH / wordWidth;
                    filmWord.textSize = textPaint.getTextSize() * rate;
                } else if (i + 1 < array.length) {//再取一个单词
                    filmWord.spaceIndex = filmWord.word.length() + 1;
                    filmWord.word = filmWord.word + " " + array[++i];
                    filmWord.color2 = colors[index++ % 4];
                    wordWidth = textPaint.measureText(filmWord.word);
                    filmWord.textSize = LIMIT_WORD_WIDTH / wordWidth * textPaint.getTextSize();
                } else {
                    float rate = LIMIT_WORD_WIDTH / wordWidth;
                    filmWord.textSize = textPaint.getTextSize() * rate;
                }

                textPaint.setTextSize(filmWord.textSize);
                // Lays the row out at its final size to read its width, baseline and bottom.
                Layout tempLayout = new StaticLayout(filmWord.word, textPaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                filmWord.wordWidth = tempLayout.getLineRight(0);

                // Positions are relative to the top of the stack until delta is added.
                // currentHeight is this row's top.
                filmWord.baseline = currentHeight + tempLayout.getLineBaseline(0);
                filmWord.centerY = currentHeight + tempLayout.getLineBottom(0) / 2;

                // array[i] is now the second word, so spaceX is the row width minus that word's
                // width, which is where the second word starts.
                if (filmWord.spaceIndex > 0) {//混合颜色的字，有空格
                    Layout layout1 = new StaticLayout(array[i], textPaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    filmWord.spaceX = filmWord.wordWidth - layout1.getLineRight(0);
                }

                words.add(filmWord);

                // The next row starts at this row's baseline plus spacing, so its top overlaps
                // this row's descent.
                currentHeight = filmWord.baseline + lineSpacing;
            }
        }
        //从底部中间到垂直居中，底部到中间距离
        float delta = textStickView.getHeight() / 2 - currentHeight / 2;
        disappearDuration = 600;//消失的时间
        //每个单词出现的时长,不超过0.6秒
        long originTime = Math.min(600, (getDuration() - disappearDuration) / Math.max(1, words.size()));
        // Continuing the example, 3000 - 1800 - 600 leaves 600 spare, so wordDuration is 1200. The
        // rows then run 0–1200, 600–1800 and 1200–2400, so the last row ends where the exit
        // starts. With 10 rows, originTime is 240 and wordDuration is 240.
        wordDuration = Math.max(0, getDuration() - words.size() * originTime - disappearDuration) + originTime;//多余的时间加到每个词的运动时长上
        long beginTime = 0;
        for (FilmWord word : words) {
            word.beginTime = beginTime;
            word.baseline += delta;
            word.centerY += delta;
            word.duration = wordDuration;
            // The first bounce is at the halfway point and the second at four fifths, as in
            // DropTextAnimation, so the last fifth is left for the settle back to scale 1.
            word.firstBounceTime = (long) (beginTime + wordDuration * 1f / 2);//第一次弹跳
            // With wordDuration 1200, the bounces fall 600 and 960 ms after the row starts.
            word.secondBounceTime = beginTime + wordDuration - (long) (wordDuration * 1f / 5);//第二次弹跳
            beginTime += originTime;
        }
    }

    @Override
    protected void onSetFont(String fontPath) {
        // Only records the flag; it changes row spacing the next time onInitLayout runs.
        needExtraLineSpace = extraSpaceFonts.contains(fontPath);
    }

    /**
     * One row of the stack. Times are on the animation's local clock, and positions are view
     * pixels after centring.
     */
    private static class FilmWord {
        public String word;
        /**
         * Used only by two-word rows, for the second word.
         */
        public int color2;
        public int color1;

        //只有一个位移运动的时间
        public long beginTime;//开始运动时间
        public long duration;//总共运动时间
        public float baseline;
        public float centerY;
        public long firstBounceTime; //第一次弹跳时间点
        public long secondBounceTime;//第二次弹跳时间点

        public float wordWidth;
        public float textSize;
        //前后两个单词不是独立的，有位置对齐的空间和空间的高度
        public int spaceIndex;//两个单词的情况，空格开始的下标
        public float spaceX;//两个单词，后一个单词顶格的x轴和前一个单词的开始x轴的差
    }

    /**
     * Normalises the palette to four colours: four are kept, more are cut to the first four, and
     * fewer are repeated in turn, so {A, B} becomes {A, B, A, B}. A null or empty array is stored
     * as given.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (colors != null && colors.length > 0) {//若指定颜色不足4个,则循环填充
            if (colors.length == 4) {
                this.colors = colors;
            } else if (colors.length > 4) {
                this.colors = new int[]{colors[0], colors[1], colors[2], colors[3]};
                //超过  4个颜色
            } else {
                this.colors = new int[4];
                for (int i = 0; i < 4; i++) {
                    this.colors[i] = colors[i % colors.length];
                }
            }
        }
        initLineLayout();//颜色改变后，需要重组文本
    }
}
