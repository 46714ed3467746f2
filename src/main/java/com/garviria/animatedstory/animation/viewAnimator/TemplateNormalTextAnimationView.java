/*
 * Draws each non-empty layout line whole, at its first character's x and its baseline, using
 * textPaint as it stands. The code here draws the same text on every call. onInitLayout rebuilds
 * the line list, so it must run before onDrawText. It also resets the character timing field to 80
 * and both counters to zero.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

public class TemplateNormalTextAnimationView extends BaseAnimTextAnimation {
	private List<Line> lines;
	//第几行
	private int lineNum = 0;
	//这一行第几个字
	private int beginChar = 0;
	//一个字出现时长
	private long charTime;

	private long lastFrameTime = 1200;

	public TemplateNormalTextAnimationView(View view, long playTime, float speed) {
		super(view, playTime);
	}

	@Override
	public float easeOutQuart(float t) {
		// Quartic ease-out: t = 0.5 gives 1 − 0.0625 = 0.9375.
		return (float) (1 - Math.pow(1 - t, 4));
	}

	@Override
	protected void onDrawText(Canvas canvas) {
		for (Line line : lines) {
			canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
		}
	}

	@Override
	protected void onInitLayout(Layout layout) {
		lines = new ArrayList<>();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStartIndex = layout.getLineStart(i);
			int lineEndIndex = layout.getLineEnd(i);
			if (lineStartIndex == lineEndIndex) {
				continue;
			}
			Line line = new Line(layout, i, textOrigin);
			lines.add(line);

		}
		charTime = 80;
		lineNum = 0;
		beginChar = 0;
	}

	@Override
	public void reset() {
		super.reset();
	}
}
