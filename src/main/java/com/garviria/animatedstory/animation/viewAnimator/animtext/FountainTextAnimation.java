/*
 * Sprays copies of the text from a point near the view centre like a fountain. onInitLayout builds
 * 280 random launches 15 ms apart and the non-empty layout lines. onDrawText moves, scales and
 * fades one full copy of the text for each launch active within 2200 ms of its start. The z
 * velocity only drives the copy's scale up from 0, while x and y follow a throw pulled down over
 * time.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 文字副本如喷泉般向外喷射
 */
public class FountainTextAnimation extends BaseAnimTextAnimation {
    private Layout layout;
    private List<Movement> movements;
    private int centerX;
    private int centerY;
    private List<Line> lines;
    private long beginTime;

    public FountainTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    /**
     * Draws each line as one string from its first character's x, using whatever alpha textPaint
     * currently has.
     */
    public void drawText(Canvas canvas) {
        for (Line line : lines) {
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }
    }

    /**
     * Elevation for a launch: nextInt(3) returns 1 one time in three, giving 30–69 degrees;
     * otherwise it is 140–169 degrees, whose negative cosine reverses the planar direction.
     */
    public int getAngle() {
        Random random = new Random();
        int sample = random.nextInt(3);
        int res = 0;
        if (sample == 1) {
            res = getRandom(40) + 30;//30~69
        } else {
            res = getRandom(30) + 140;//140~169
        }
        return res;
    }

    public int getRandom(int bound) {
        Random random = new Random();
        return random.nextInt(bound);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        float offsetZ;
        float offsetX;
        float offsetY;
        // Origin sits at the view centre, shifted left and up by 5% of the layout size.
        centerX = (int) (width / 2 - layout.getWidth() * 0.05);
        centerY = (int) (height / 2 - layout.getHeight() * 0.05);
        float alpha = 0;
        for (Movement m : movements) {
            // Each copy lives 2200 ms; for example, the last launch, at 4185 ms, is gone after
            // 6385 ms.
            if (time < m.beginTime || time > m.beginTime + 2200)
                continue;
            alpha = 0;
            long elapsed = time - m.beginTime;
            // Offsets grow linearly with elapsed ms, except y, which also gets a downward pull of
            // 0.06·t². All offsets are divided by 60.
            offsetX = (float) (m.vx * elapsed) / 60f;
            offsetY = (float) (-(m.vy * elapsed) + 0.06 * elapsed * elapsed) / 60f;
            offsetZ = (float) (m.vz * elapsed) / 60f;

            canvas.save();
            canvas.translate(centerX, centerY);

            //缩小渐变前景
            float offsetalpha = offsetZ / 15000f;
            if (offsetalpha < 0.04) {
                alpha = 0;
            } else if (offsetalpha < 0.1) {
                alpha = offsetalpha / 0.1f;
            } else {
                alpha = 1;
            }
            // 0.12·t > vy is where the y slope, -vy + 0.12·t, turns positive, so the copy is
            // falling. Copies thrown with vy > 0 then fade over 500 ms once 0.12·t reaches 170,
            // roughly from 1417 to 1917 ms.
            if ((elapsed * 0.12) > m.vy) {
                //下落阶段逐渐淡出
                if (elapsed * 0.12 - 170 >= 0 && m.vy > 0) {
                    float f = (float) (elapsed * 0.12 - 170) / 60f;
                    float a = 1 - f;
                    if (a > 0) {
                        alpha = a;
                    } else {
                        alpha = 0;
                    }
                }
            }

            //透明度在下落的时候会开始越来越透明
            textPaint.setAlpha((int) (255 * alpha));
            // Scaling before translating shrinks the offsets by the same scale, and the text is
            // scaled about the shifted origin.
            canvas.scale(offsetalpha, offsetalpha);
            canvas.translate(offsetX, offsetY);
            drawText(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onInitLayout(Layout newLayout) {
        super.onInitLayout(newLayout);
        this.layout = newLayout;
        movements = new ArrayList<>();
        lines = new ArrayList<>();
        beginTime = 0;
        // 280 launches, one every 15 ms, with speed 150–199, elevation from getAngle and azimuth
        // 0–359.
        for (int i = 0; i < 280; i++) {
            movements.add(new Movement(beginTime, 150 + getRandom(50), getAngle(), getRandom(360)));
            beginTime += 15;
        }
        for (int i = 0; i < newLayout.getLineCount(); i++) {
            if (newLayout.getLineStart(i) != newLayout.getLineEnd(i)) {
                Line line = new Line(newLayout, i, textOrigin);
                lines.add(line);
            }
        }
    }

    /**
     * One launch: speed is split by elevation angle1 into vz and a planar part, and the planar
     * part is split by azimuth angle2 into vx and vy.
     */
    public class Movement {
        private double speed;
        private double vx, vy, vz;
        private double angle1, angle2;
        private long beginTime;
        private double planarSpeed;

        public Movement(long beginTime, float speed, int angle1, int angle2) {
            this.beginTime = beginTime;
            this.speed = speed;//速度，取值150~199
            this.angle1 = angle1;
            this.angle2 = angle2;
            // Degrees to radians.
            double v1 = 0.017453292519943295 * angle1;
            vz = speed * Math.sin(v1);
            planarSpeed = speed * Math.cos(v1);
            double v2 = 0.017453292519943295 * angle2;
            vx = planarSpeed * Math.cos(v2);//基本分布在-200~200
            vy = planarSpeed * Math.sin(v2);
        }
    }
}
