/*
 * Reveals text one character at a time, with a moving edge that fades to transparent, over
 * TEXT_TOTAL_TIME of eased time. onInitLayout measures a reference glyph width and gives each
 * character an equal time slot. It then builds a DisplayLine for each non-empty layout line, with
 * start times that carry on from line to line. onDrawText remaps elapsed time through easeInQuint
 * while it is under TEXT_TOTAL_TIME. It skips characters not yet started, draws finished ones
 * plainly, and draws the one in progress with a gradient shader that it clears straight
 * afterwards.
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

public class TemplateTextAnimationView10085_1 extends BaseAnimTextAnimation {
	/**
	 * Each "word" entry is a single character; character i starts at lineBeginTime + i *
	 * wordDuration.
	 */
	public class DisplayLine extends Line {
		
		public long lineBeginTime;
		public String[] words;
		public long[] wordBeginTimes;
		public long[] wordDurations;
		public float[] wordX;
		public float lineWidth;
		
		public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, long lineBeginTime) {
			super(layout, lineIndex, textOrigin);
			this.lineBeginTime = lineBeginTime;
			// Spans from the first character's left edge to the last character's right edge, so
			// the line needs at least one character.
			lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
			
			words = new String[chars.length()];
			wordBeginTimes = new long[chars.length()];
			wordDurations = new long[chars.length()];
			wordX = new float[chars.length()];

			int jj = 0;
			for (int i = 0; i < chars.length(); i ++) {
				// wordDuration is read from the outer instance, so onInitLayout must set it before
				// any DisplayLine is built.
				wordBeginTimes[i] = wordDuration * i + lineBeginTime;
				wordDurations[i] = wordDuration;
				wordX[i] = charX[jj++];
				words[i] = String.valueOf(chars.charAt(i));
			}
		}
	}
	
	/**
	 * Length of the whole reveal, in the same units as playTime.
	 */
	private static final long TEXT_TOTAL_TIME = 1000_000L;
	private List<DisplayLine> lines;
	private long wordDuration;
	private float standardWidth;
	/**
	 * Keeps the RGB and sets alpha to 0; this is the far end of the fading gradient.
	 */
	private int getTransparentColor(int color) {
		return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
	}
	
	public TemplateTextAnimationView10085_1(View animView, long duration) {
		super(animView, duration);
	}

	@Override
	protected void onDrawText(Canvas c) {
		long time = (long)(playTime - startTime);

		// Raw time is eased only inside the reveal window, e.g. 500000 gives per 0.5 before
		// easing. Past the window, time is used as is, so characters that finished stay drawn.
		if (time < TEXT_TOTAL_TIME) {
			float per = time / (float)TEXT_TOTAL_TIME;
			per = easeInQuint(per);
			time = (long)(TEXT_TOTAL_TIME * per);
		}
		for (int l = 0; l < lines.size(); l ++) {
			DisplayLine ll = lines.get(l);
			for (int i = 0; i < ll.words.length; i ++) {
				if (time < ll.wordBeginTimes[i]) {
					continue;
				}
				if (time >= ll.wordBeginTimes[i] + wordDuration) {
					c.drawText(ll.words[i], ll.wordX[i], ll.baseline, textPaint);
				}
				else {
					float x = ll.wordX[i];
					float y = ll.baseline;
					// Fraction of this character's slot that has elapsed, clamped to 1 just below.
					float per = (time - ll.wordBeginTimes[i]) * 1f / ll.wordDurations[i];
					if (per > 1f) {
						per = 1f;
					}
					int startColor = textPaint.getColor();
					int endColor = getTransparentColor(startColor);
					if (per < 1f && per > 0f) {
						// Maps 0..1 to -1..1, so the gradient start moves from one character width
						// left of the glyph to one width right of it.
						per = 2f * per - 1f;
						x = x + per * ll.charWidth[i];
						// Opaque at x and fully transparent at x + standardWidth; CLAMP keeps
						// everything beyond that transparent.
						Shader textShader = new LinearGradient(x, y, x + standardWidth, y, startColor, endColor, Shader.TileMode.CLAMP);
						textPaint.setShader(textShader);
					}				
					c.drawText(ll.words[i], ll.wordX[i], ll.baseline, textPaint);
					// Cleared so that later characters draw solid.
					textPaint.setShader(null);
				}
			}
		}
	}

	@Override
	protected void onInitLayout(Layout layout) {
		standardWidth = textPaint.measureText("A");
		// Equal slot per character, e.g. 10 characters give 100000 each.
		wordDuration = TEXT_TOTAL_TIME / layout.getText().length();
		// The first character starts one slot after time 0.
		long beginTime = wordDuration;

		lines = new ArrayList<>();
		for (int j = 0; j < layout.getLineCount(); j ++) {
			int lineStartIndex = layout.getLineStart(j);
			int lineEndIndex = layout.getLineEnd(j);
			// Empty lines are skipped and do not advance the start time.
			if (lineStartIndex == lineEndIndex) continue;
			lines.add(new DisplayLine(layout, j, textOrigin, beginTime));
			// The next line starts after this line's character count of slots, so lines play one
			// after another.
			beginTime += wordDuration * (lineEndIndex - lineStartIndex);
		}
	}
}
