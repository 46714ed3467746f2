package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐字出现并带有弹性伸缩
 */
public class FlutterTextAnimation extends BaseAnimTextAnimation {
    /**
     * Copy of textPaint at half the text size, rebuilt on each onInitLayout.
     */
    private Paint messagePaint;
    private List<MyChar> myChars;    //所有字符
    private List<Long> begins;
    private Line lineTitle;

    public FlutterTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    /**
     * The start time grows by 60 ms per character and drops back to 0 right after a space. For
     * example, "ab cd" gives a=0, b=60, space=120, c=0, d=60.
     */
    public void addMyChar(Line line, int lineNum) {
        long beginTime = 0;
        for (int i = 0; i < line.chars.length(); i++) {
            MyChar myChar = new MyChar(line, i, lineNum);
            myChar.setBeginTime(beginTime);
            myChars.add(myChar);
            beginTime += 60;
            if (myChar.mChar == ' ')
                beginTime = 0;
        }
    }

    /**
     * Shared matrix reused for every character in onDrawText.
     */
    private Matrix matrix = new Matrix();

    /**
     * 弹性变化，运动为弹簧得有点过的运动轨迹
     *
     * @param time
     * @return
     */
    public float elasticity(long time) {
        // Maps ms since a character's start to a spring value. time/1.2 is read as degrees, so 360
        // degrees is 432 ms. Up to 360 the value is one positive half-wave peaking at 5 at 216 ms.
        // It then alternates with amplitudes 3, 2, 1, 0.5, 0.3, 0.2 and 0.1, and is 0 from 2160
        // degrees (2592 ms) on.
        float v = 0;
        double t = 1.2;
        double degrees = time / t;
        // Degrees to radians.
        double radians = (float) (0.017453292519943295 * degrees);
        if (degrees < 360) {
            v = (float) (5 * Math.sin(0.5f * radians));
        } else if (degrees < 540) {
            v = (float) (-(3 * Math.sin(1 * radians)));
        } else if (degrees - 180 < 720) {
            v = (float) (-(2 * Math.sin(1 * radians)));
        } else if (degrees - 180 < 900) {
            v = (float) (-(1 * Math.sin(1 * radians)));
        } else if (degrees - 180 < 1080) {
            v = (float) (-(0.5f * Math.sin(1 * radians)));
        } else if (degrees - 180 < 1260) {
            v = (float) (-(0.3 * Math.sin(1 * radians)));
        } else if (degrees - 180 < 1620) {
            v = (float) (-(0.2 * Math.sin(1 * radians)));
        } else if (degrees - 180 < 1980) {
            v = (float) (-(0.1 * Math.sin(1 * radians)));
        }

        return v;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        for (MyChar myChar : myChars) {
            if (myChar.beginTime > time)
                continue;
            canvas.save();
            //计算字体的中心坐标和目标尺寸
            float centerX = (myChar.right - myChar.left) / 2;
            float centerY = myChar.bottom;
            //执行变换，必须是preconcat
            float scale = elasticity(time - myChar.beginTime) / 10;
            // Only y is scaled, so the pivot's x has no effect, and glyphs stretch from the line
            // bottom. Together with the two translates, this scales about (centerX, centerY).
            matrix.setScale(1, 1 + scale);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            canvas.concat(matrix);
            if (myChar.lineNum == 0) {
                canvas.drawText(myChar.mChar + "", myChar.left, myChar.baseline, textPaint);
            } else {
                canvas.drawText(myChar.mChar + "", myChar.left, myChar.baseline, messagePaint);
            }
            matrix.reset();
            canvas.restore();
        }
    }

    public static class MyChar {
        private char mChar;    //文字
        private float left, top;    //分别表示当前文字的左上右下的坐标
        private float right, bottom;
        private long beginTime;    //开始显示时间
        private float baseline;
        private int lineNum;

        /**
         * lineNum stays 0 here, so characters built this way draw with textPaint.
         */
        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * Takes the character and its horizontal span from the line's per-character arrays, and
         * the top, bottom and baseline shared by the whole line.
         */
        public MyChar(Line line, int index, int lineNum) {
            this.mChar = line.chars.charAt(index);
            left = line.charX[index];
            top = line.top;
            right = line.charX[index] + line.charWidth[index];
            bottom = line.bottom;
            baseline = line.baseline;
            this.lineNum = lineNum;
        }
    }

    @Override
    protected void onInitLayout(Layout newLayout) {
        super.onInitLayout(newLayout);
        float textSize = textPaint.getTextSize();
        String origin = textStickView.getText().toString();
        String[] array = null;
        if (!TextUtils.isEmpty(origin))
            array = origin.split("\\s+");
        messagePaint = new Paint(textPaint);
        messagePaint.setTextSize(textSize * 0.5f);
        myChars = new ArrayList<>();
        for (int i = 0; i < newLayout.getLineCount(); i++) {
            // Empty lines are skipped, but lineNum keeps the layout index.
            if (newLayout.getLineStart(i) != newLayout.getLineEnd(i)) {
                Line line = new Line(newLayout, i, textOrigin);
                addMyChar(line, i);
            }
        }
    }
}
