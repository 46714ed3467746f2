/*
 * Animates a text sticker on a frame timeline. onUpdate turns elapsed time into a frame stamp, and
 * five FrameValueMapper instances turn that stamp into ratios for the bottom circle scale, the top
 * circle scale, the vertical line length, the rectangle width and the text offset. The ratios are
 * fields read by two draw paths. The background lambda on the TextBgView draws a rectangle, a
 * stroked vertical line and two circles, while onDrawText draws the laid-out lines, shifted
 * sideways and clipped to a padded box. onInitLayout must run before onDrawText, because it builds
 * the lines list.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation71 extends BaseAnimTextAnimation {
  // 当前帧
  private int curStamp;
  private float curTime;//当前时间

  // 时间系数
  private final float TIME_UNIT = 1000 * 1000f;
  private float FRAME_RATE = 24;
  /**
   * Keyframe stamps: the bottom circle grows from 0 to 1 over frames 0 to 4, then from 1 to
   * SCALE_RATIO by frame 26.
   */
  private final int[] B_SCALE_STAMP;
  private final int[] T_SCALE_STAMP;
  private final int[] LINE_STAMP;
  private final int[] RECT_STAMP;
  private final int[] TEXT_MOVE_STAMP;
  /**
   * Frame used as curStamp after layout and in resetInitial.
   */
  private int stillStamp;
  private int stopStamp;

  private final float SCALE_RATIO;
  /**
   * These start at their end-of-animation values, so a view drawn before any update shows the
   * finished design.
   */
  private float bScaleRatio;
  private float tScaleRatio;
  private float lineRatio;
  private float rectRatio;
  private float textRatio;
  private float strokeWidth;
  private float circleRadius;

  private FrameValueMapper bCircleScaleMapper;
  private FrameValueMapper tCircleScaleMapper;
  private FrameValueMapper lineMapper;
  private FrameValueMapper rectMapper;
  private FrameValueMapper textMapper;

  private Paint bgPaint;
  private int bgColor;

  private List<DisplayLine> lines;
  private TextBgView textBgView;
  private Path linePath;
  private Path dstPath;
  private PathMeasure measure;

  public StoryArtTextAnimation71(View targetView, long duration) {
    super(targetView, duration);
    bCircleScaleMapper = new FrameValueMapper();
    tCircleScaleMapper = new FrameValueMapper();
    lineMapper = new FrameValueMapper();
    rectMapper = new FrameValueMapper();
    textMapper = new FrameValueMapper();

    stillStamp = 23;
    stopStamp = 10;
    B_SCALE_STAMP = new int[]{0, 4, 26};
    T_SCALE_STAMP = new int[]{8, 11, 26};
    LINE_STAMP = new int[]{4, 8};
    RECT_STAMP = new int[]{12, 18};
    TEXT_MOVE_STAMP = new int[]{16, 22};
    SCALE_RATIO = 1.38f;

    bScaleRatio = SCALE_RATIO;
    tScaleRatio = SCALE_RATIO;
    lineRatio = 1f;
    rectRatio = 1f;
    textRatio = 0f;
    strokeWidth = 5f;
    circleRadius = 13f;

    linePath = new Path();
    dstPath = new Path();
    measure = new PathMeasure();
    bgColor = Color.WHITE;
    initPaint();
    initValueMapper();
    this.textBgView = textStickView.getTextBgView();
    this.textBgView.setCustomBgDraw(canvas -> {
      // textBounds is null until the text has been measured, so nothing is drawn before that.
      if(textBounds == null){
        return;
      }
      float cx = textBgView.getWidth() / 2f;
      float cy = textBgView.getHeight() / 2f;
      // The padding of 70 and 45 must match the clip box in onDrawText, or the text would leave
      // the background.
      float w = textBounds.width() + 70f;
      float h = textBounds.height() + 45f;
      bgPaint.setStyle(Paint.Style.FILL);
      // The corner inset shrinks with rectRatio, and the rectangle is inset by it at the top and
      // bottom.
      float cornerRad = circleRadius * 0.38f * rectRatio;
      //矩形面
      float rectLx = cx - w / 2f;
      float rectLy = cy - h / 2f;
      // The right edge is mixed between the left edge and the full right edge by rectRatio, so the
      // rectangle widens rightwards from a fixed left side.
      float rectRx = mix(rectLx, cx + w / 2f, rectRatio);
      float rectRy = cy + h / 2f;
      canvas.drawRect(rectLx, rectLy + cornerRad, rectRx, rectRy - cornerRad, bgPaint);
      //圆线
      bgPaint.setStyle(Paint.Style.STROKE);
      linePath.reset();
      // The line starts 2h below the rectangle's bottom and ends circleRadius above its top. With
      // h = 100 it starts 200 below the bottom.
      linePath.moveTo(rectLx, rectRy + h * 2f);
      linePath.lineTo(rectLx, rectLy - circleRadius);
      measure.setPath(linePath, false);
      float length = measure.getLength();
      dstPath.reset();
      // The segment is taken from the start of the path, so the line grows upward from the bottom
      // circle as lineRatio goes from 0 to 1.
      measure.getSegment(0f, length * lineRatio, dstPath, true);
      bgPaint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(dstPath, bgPaint);
      // 图形
      bgPaint.setStyle(Paint.Style.FILL);
      // The circles sit on the two ends of the full line, at the bottom and the top.
      canvas.drawCircle(rectLx, rectRy + h * 2f, circleRadius * bScaleRatio, bgPaint);
      bgPaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(rectLx, rectLy - circleRadius, circleRadius * tScaleRatio, bgPaint);

    });
  }

  private void initPaint() {
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setStyle(Paint.Style.STROKE);
    bgPaint.setStrokeWidth(strokeWidth);
    bgPaint.setColor(bgColor);
  }

  // 初始化缓动参数
  private void initValueMapper() {
    // Each circle mapper has two segments: it pops in from 0 to 1, then swells slowly to
    // SCALE_RATIO.
    bCircleScaleMapper.addTransformation(B_SCALE_STAMP[0], B_SCALE_STAMP[1], 0f, 1f,
            (i) -> easeInOutSine(i));
    bCircleScaleMapper.addTransformation(B_SCALE_STAMP[1], B_SCALE_STAMP[2], 1f, SCALE_RATIO,
            (i) -> easeInOutSine(i));
    tCircleScaleMapper.addTransformation(T_SCALE_STAMP[0], T_SCALE_STAMP[1], 0f, 1f,
            (i) -> easeInOutSine(i));
    tCircleScaleMapper.addTransformation(T_SCALE_STAMP[1], T_SCALE_STAMP[2], 1f, SCALE_RATIO,
            (i) -> easeInOutSine(i));
    lineMapper.addTransformation(LINE_STAMP[0], LINE_STAMP[1], 0f, 1f,
            (i) -> easeInOutSine(i));
    rectMapper.addTransformation(RECT_STAMP[0], RECT_STAMP[1], 0f, 1f,
            (i) -> easeOutSine(i));
    // The text offset goes from -1 to 0 over frames 16 to 22, sliding the text in from the left.
    textMapper.addTransformation(TEXT_MOVE_STAMP[0], TEXT_MOVE_STAMP[1], -1f, 0f,
            (i) -> easeInOutSine(i));
  }

  private float getProgress(float start, float end, float curTime) {
    if (curTime <= start) {
      return 0f;
    } else if (curTime >= end) {
      return 1f;
    } else {
      return (curTime - start) / (end - start);
    }
  }


  public float easeInSine(float x) {
    return (float) (1 - cos((x * Math.PI) / 2));
  }

  public float easeOutSine(float x) {
    return (float) sin((x * Math.PI) / 2);
  }

  @Override
  public float easeInOutSine(float x) {
    // This is symmetric about the middle: x = 0.5 gives 0.5, and x = 0.25 gives about 0.146.
    return (float) (-(cos(Math.PI * x) - 1) / 2);
  }

  @Override
  public float easeInOutCubic(float x) {
    // This switches formula at the midpoint. For example, x = 0.25 gives 4 * 0.015625 = 0.0625.
    return (float) (x < 0.5 ? 4 * x * x * x : 1 - pow(-2 * x + 2, 3) / 2);
  }

  @Override
  public float easeOutCubic(float x) {
    return (float) (1 - pow(1 - x, 3));
  }

  @Override
  public float easeOutQuad(float x) {
    return 1 - (1 - x) * (1 - x);
  }

  @Override
  public float easeOutQuint(float x) {
    return (float) (1 - pow(1 - x, 5));
  }

  @Override
  protected void onDrawText(Canvas canvas) {
    if(textBounds == null){
      return;
    }
    canvas.save();
    float w = textBounds.width() + 70f;
    float h = textBounds.height() + 45f;
    float cx = textStickView.getWidth() / 2f;
    float cy = textStickView.getHeight() / 2f;
    // The clip hides text that lies outside the background box while it slides in.
    canvas.clipRect(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
    for (int i = 0; i < lines.size(); i++) {
      DisplayLine line = lines.get(i);
      String str = line.chars.toString();
      // The offset is 1.3 view widths times textRatio. At -1 the line starts 1.3 widths to the
      // left, which is fully hidden; at 0 there is no shift.
      float curX = textStickView.getWidth() * textRatio * 1.3f;
      // The whole line string is drawn from the first character's x, so per-character positions
      // after the first are not used.
      canvas.drawText(str, line.charX[0] + curX, line.baseline, textPaint);
    }
    canvas.restore();
  }

  @Override
  protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
    // The flag is set only for the duration of this draw call, then cleared.
    view.setOnSuperDraw(true);
    view.draw(canvas);
    view.setOnSuperDraw(false);

  }

  @Override
  protected void onInitLayout(Layout layout) {
    lines = new ArrayList<>();
    int lineBeginStamp = TEXT_MOVE_STAMP[0];
    for (int i = 0; i < layout.getLineCount(); i++) {
      // Lines whose start equals their end hold no characters and are skipped.
      if (layout.getLineStart(i) == layout.getLineEnd(i)) {
        continue;
      }
      DisplayLine line = new DisplayLine(layout, i, textOrigin, lineBeginStamp);
      lines.add(line);
    }
    curStamp = stillStamp;
    updateValueMapper();
  }

  private void updateValueMapper() {
  }

  @Override
  protected void onUpdate() {
    curTime = playTime - startTime;
    // The result is truncated to a whole frame. For example, curTime = 500,000 gives 500,000 /
    // 1,000,000 * 24 = 12.
    curStamp = (int) (curTime / (1000 * 1000f) * FRAME_RATE);
    // All five ratios come from the same stamp, so the background and the text stay in step.
    bScaleRatio = bCircleScaleMapper.getCurrentValue(curStamp);
    tScaleRatio = tCircleScaleMapper.getCurrentValue(curStamp);
    lineRatio = lineMapper.getCurrentValue(curStamp);
    rectRatio = rectMapper.getCurrentValue(curStamp);
    textRatio = textMapper.getCurrentValue(curStamp);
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
    // Restores the still frame and end-state ratios, then redraws both views.
    curStamp = stillStamp;
    bScaleRatio = SCALE_RATIO;
    tScaleRatio = SCALE_RATIO;
    lineRatio = 1f;
    rectRatio = 1f;
    textRatio = 0f;
    textStickView.invalidate();
    textBgView.invalidate();
  }

  @Override
  public void setColor(int color) {
    // A color of 0 is ignored and the current color is kept, but both views still redraw.
    if (color != 0) {
      bgColor = color;
      bgPaint.setColor(bgColor);
    }
    textStickView.invalidate();
    textBgView.invalidate();
  }

  /**
   * One laid-out text line plus its width, its characters as single-character strings, and a start
   * stamp.
   */
  public class DisplayLine extends Line {
    public float lineWidth;
    public String[] words;
    public int lineBeginStamp;//开始时间

    public DisplayLine(Layout layout, int lineIdx, PointF textOrigin, int beginStamp) {
      super(layout, lineIdx, textOrigin);
      lineBeginStamp = beginStamp;
      // The width runs from the first character's left edge to the last character's right edge.
      // For example, charX[0] = 10, last charX = 90 and last width = 12 give 92.
      lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
      words = new String[chars.length()];
      for (int i = 0; i < chars.length(); i++) {
        words[i] = String.valueOf(chars.charAt(i));
      }
    }
  }

}
