/*
 * Wipes a solid background in from left to right, then reveals the text character by character
 * with a moving gradient edge. The constructor installs a custom background draw that fills a
 * rectangle of view width times per in backgroundColor. onUpdate eases per from 0 to 1 with
 * easeInCubic over BACKGROUND_DELAY_TIME and keeps it at 1 after that. onInitLayout splits
 * TEXT_TOTAL_TIME across the characters and adds TEXT_DELAY_TIME before the first one. onDrawText
 * eases elapsed time with easeInQuint and then draws each character as pending, in progress or
 * finished. setColor changes the background colour, and 0 selects the built-in default.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextBgView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10085_2 extends BaseAnimTextAnimation {
	public class DisplayLine extends Line {
		
		public long lineBeginTime;
		public String[] words;
		public long[] wordBeginTimes;
		public long[] wordDurations;
		public float[] wordX;
		public float lineWidth;
		
		/**
		 * Gives each character its own slot starting at lineBeginTime + i * wordDuration; the slot
		 * length comes from the outer wordDuration field.
		 */
		public DisplayLine(Layout layout, int lineIndex, PointF textOrigin, long lineBeginTime) {
			super(layout, lineIndex, textOrigin);
			this.lineBeginTime = lineBeginTime;
			// Left edge of the first character to right edge of the last.
			lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
			
			words = new String[chars.length()];
			wordBeginTimes = new long[chars.length()];
			wordDurations = new long[chars.length()];
			wordX = new float[chars.length()];

			int jj = 0;
			for (int i = 0; i < chars.length(); i ++) {
				wordBeginTimes[i] = wordDuration * i + lineBeginTime;
				wordDurations[i] = wordDuration;
				wordX[i] = charX[jj++];
				words[i] = String.valueOf(chars.charAt(i));
			}
		}
	}
	
	/**
	 * The whole character reveal is split across this span, so each character here is much quicker
	 * than in a one-second reveal.
	 */
	private static final long TEXT_TOTAL_TIME = 200_000L;
	/**
	 * Time the background wipe takes to reach full width.
	 */
	private static final long BACKGROUND_DELAY_TIME = 283333L;
	/**
	 * Added to the first character's start, so the text begins after part of the wipe has already
	 * played.
	 */
	private static final long TEXT_DELAY_TIME = 100_000L;
	private List<DisplayLine> lines;
	private long wordDuration;
	private int backgroundColor = Color.parseColor("#FFFF7777");
	/**
	 * Shared between onUpdate and the background draw lambda. The local variables named per in
	 * onDrawText shadow it and do not change it.
	 */
	private float per = 1f;
	private float standardWidth;
	private int getTransparentColor(int color) {
		return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
	}
	private Paint basePaint = new Paint();
	private TextBgView textBgView;
	
	public TemplateTextAnimationView10085_2(View animView, long duration) {
		super(animView, duration);
		basePaint.setStyle(Paint.Style.FILL);

		textBgView = textStickView.getTextBgView();
		textBgView.setCustomBgDraw(canvas -> {
			basePaint.setColor(backgroundColor);
			// Width scales with per: 0 draws nothing and 1 fills the whole view.
			canvas.drawRect(0, 0, textBgView.getWidth() * per, textBgView.getHeight(), basePaint);
		});
	}

	@Override
	protected void onDrawText(Canvas c) {
		long time = (long)(playTime - startTime);

		// Compresses elapsed time with easeInQuint only while it is under TEXT_TOTAL_TIME.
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
					float per = (time - ll.wordBeginTimes[i]) * 1f / ll.wordDurations[i];
					if (per > 1f) {
						per = 1f;
					}
					int startColor = textPaint.getColor();
					int endColor = getTransparentColor(startColor);
					if (per < 1f && per > 0f) {
						// Moves the fade edge from one character width left of the glyph to one
						// width right as the slot progresses.
						per = 2f * per - 1f;
						x = x + per * ll.charWidth[i];
						Shader textShader = new LinearGradient(x, y, x + standardWidth, y, startColor, endColor, Shader.TileMode.CLAMP);
						textPaint.setShader(textShader);
					}				
					c.drawText(ll.words[i], ll.wordX[i], ll.baseline, textPaint);
					// Cleared so that the next characters draw without the gradient.
					textPaint.setShader(null);
				}
			}
		}
	}

	@Override
	protected void onInitLayout(Layout layout) {
		standardWidth = textPaint.measureText("A");
		wordDuration = TEXT_TOTAL_TIME / layout.getText().length();
		// E.g. 4 characters give a 50000 slot, so the first character starts at 150000.
		long beginTime = wordDuration + TEXT_DELAY_TIME;

		lines = new ArrayList<>();
		for (int j = 0; j < layout.getLineCount(); j ++) {
			int lineStartIndex = layout.getLineStart(j);
			int lineEndIndex = layout.getLineEnd(j);
			// Empty lines are skipped and do not use up time.
			if (lineStartIndex == lineEndIndex) continue;
			lines.add(new DisplayLine(layout, j, textOrigin, beginTime));
			beginTime += wordDuration * (lineEndIndex - lineStartIndex);
		}
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		long time = (long) (playTime - startTime);
		// Defaults to full width, so after the wipe the background stays complete.
		per = 1f;
		if(time<BACKGROUND_DELAY_TIME){
			// E.g. time 141666 passes 0.5 to easeInCubic.
			per = easeInCubic(0,1,time/(float)BACKGROUND_DELAY_TIME);
		}
	}

	@Override
	public void resetInitial() {
		super.resetInitial();
		// Restores the full background when the animation is set back.
		per = 1f;
	}

	@Override
	public void setColor(int color) {
		// 0 falls back to the default colour, so 0 never becomes a fully transparent background.
		if (color == 0) {
			backgroundColor = Color.parseColor("#FFFF7777");
		} else {
			backgroundColor = color;
		}
	}
}
