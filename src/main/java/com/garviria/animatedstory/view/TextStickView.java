/*
 * Every setter applies a value to the view and, when a TextSticker is attached, writes the value
 * back into it. setTextElement goes the other way, loading all of them from the sticker, so the
 * sticker and the view stay matched. Letter spacing is kept in pixels and turned into ems against
 * the current text size after each size change. autoResizeTextSize finds a size by bisection over
 * measure, and measureByWidth measures at a fixed width for callers to read. onDraw chooses
 * between the plain TextView drawing and the CustomeTextDraw callbacks using onSuperDraw and
 * playState.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.util.FontCache;

/**
 * The text of a text sticker: an edit text that lays out its text with the sticker's font, size,
 * colour, spacing and alignment. While playing, a text animation draws it through its
 * CustomeTextDraw (onDraw); when not playing, through onDrawBackground. Inside either callback the
 * animation raises setOnSuperDraw(true) and calls draw(canvas) to get the plain text drawn.
 */
public class TextStickView extends AppCompatEditText {

    /**
     * Set by StickerLayer after layout: the sticker's laid-out height and its constraint height.
     */
    public int height;
    public float constraintHeight;

    /**
     * The sticker that the setters write into; while it is null they change only the view.
     */
    private TextSticker textElement;
    private TextBgView textBgView;
    private CustomeTextDraw customeTextDraw;
    /**
     * Guards against recursion, since a CustomeTextDraw calls draw from inside onDraw.
     */
    private boolean onSuperDraw;
    private boolean playState;
    /**
     * Letter spacing in pixels; turned into ems whenever the text size changes.
     */
    private float letterSpacingPx;

    public TextStickView(Context context) {
        this(context, null);
    }

    public TextStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No background, padding or font padding, so the measured box is the text itself.
        setBackground(null);
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
    }

    /**
     * Applies every text attribute of the sticker to this view, and keeps the sticker so that the
     * setters below write back into it. requestMeasure also asks for a new layout pass.
     */
    public void setTextElement(TextSticker textSticker, boolean requestMeasure) {
        this.textElement = textSticker;
        if (textSticker == null) {
            return;
        }
        // Each setter below also writes its value back into the sticker, which already holds it.
        setText(textSticker.text);
        setTypeface(textSticker.fontName);
        setTextColor(textSticker.textColor);
        // A fontSize of 0 or below keeps the current size.
        if (textSticker.fontSize > 0) {
            setTextSize(textSticker.fontSize);
        }
        setMyLetterSpacing(textSticker.wordSpacing);
        setLineSpace(textSticker.lineSpacing);
        // Any alignment other than left or right, including null, centers the text.
        if ("left".equals(textSticker.textAlignmentStr)) {
            setAlign(0);
        } else if ("right".equals(textSticker.textAlignmentStr)) {
            setAlign(1);
        } else {
            setAlign(2);
        }
        if (requestMeasure) {
            requestLayout();
        }
    }

    public TextSticker getTextElement() {
        return textElement;
    }

    public void setTypeface(String fontName) {
        // An empty name keeps the current typeface and leaves the sticker unchanged.
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        setTypeface(FontCache.getInstance().getTypeface(fontName));
        if (textElement != null) {
            textElement.fontName = fontName;
        }
    }

    /**
     * Takes "#rrggbb" or "#aarrggbb"; a colour without '#' gets one.
     */
    public void setTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // For example, ff0000 becomes #ff0000. Color.parseColor throws IllegalArgumentException
        // for unknown strings, and it does so before the sticker is updated.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        setTextColor(Color.parseColor(color));
        if (textElement != null) {
            // The sticker stores the form that includes '#'.
            textElement.textColor = color;
        }
    }

    /**
     * Size in sp, as TextView takes it; it is also the sticker's fontSize.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (textElement != null) {
            textElement.fontSize = size;
        }
        // Spacing in ems depends on the size, so it is recomputed after every size change.
        applyLetterSpacing();
    }

    public void setMyLetterSpacing(float spacing) {
        letterSpacingPx = spacing;
        applyLetterSpacing();
        if (textElement != null) {
            textElement.wordSpacing = spacing;
        }
    }

    private void applyLetterSpacing() {
        if (getTextSize() > 0) {
            // TextView's letter spacing is in ems, so 10 px at a 40 px text size gives 0.25. It is
            // skipped while the size is 0, to avoid dividing by zero.
            setLetterSpacing(letterSpacingPx / getTextSize());
        }
    }

    /**
     * Extra space between lines, in pixels.
     */
    public void setLineSpace(float lineSpace) {
        // Negative values are clamped to 0 for the view, but the sticker keeps the value as given.
        setLineSpacing(Math.max(lineSpace, 0), 1.0f);
        if (textElement != null) {
            textElement.lineSpacing = lineSpace;
        }
    }

    /**
     * 0 left, 1 right, 2 center (vertically always centered).
     */
    public void setAlign(int align) {
        String alignStr;
        if (align == 0) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            alignStr = "left";
        } else if (align == 1) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            alignStr = "right";
        } else {
            setGravity(Gravity.CENTER);
            alignStr = "center";
        }
        if (textElement != null) {
            textElement.textAlignmentStr = alignStr;
        }
    }

    public int getTextLineHeight() {
        return getLineHeight();
    }

    /**
     * Measures the text wrapped at the given width; the result is in getMeasuredWidth/Height.
     */
    public void measureByWidth(int width) {
        // EXACTLY pins the width and UNSPECIFIED lets the height grow to hold every wrapped line;
        // a negative width becomes 0.
        measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Picks the largest text size at which the text, wrapped at width, fits into height, and
     * measures with it (wrapped width, so the measured width may be smaller than width).
     */
    public void autoResizeTextSize(int width, int height) {
        // Sizes are in sp, and the upper bound is the box height converted to sp. For example, 300
        // px at scaledDensity 3 gives 100, since a text size taller than the box cannot fit.
        float density = getResources().getDisplayMetrics().scaledDensity;
        float low = 1;
        float high = Math.max(height, 2) / density;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Bisects until low and high are within 0.5 sp of each other. low only ever moves to sizes
        // that fit, and high only to sizes that are too tall.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            // Calls super.setTextSize so that the sticker's fontSize is not written on every try.
            super.setTextSize(mid);
            applyLetterSpacing();
            measure(widthSpec, heightSpec);
            if (getMeasuredHeight() <= height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // Only the final size goes through setTextSize, which writes it into the sticker and
        // reapplies the spacing.
        setTextSize(low);
        measure(widthSpec, heightSpec);
    }

    public void setTextBgView(TextBgView textBgView) {
        this.textBgView = textBgView;
    }

    public TextBgView getTextBgView() {
        return textBgView;
    }

    public void setCustomeTextDraw(CustomeTextDraw customeTextDraw) {
        this.customeTextDraw = customeTextDraw;
        invalidate();
    }

    /**
     * While true, draw renders the plain text and does not call back into the CustomeTextDraw.
     */
    public void setOnSuperDraw(boolean onSuperDraw) {
        this.onSuperDraw = onSuperDraw;
    }

    public void setPlayState(boolean playState) {
        this.playState = playState;
        invalidate();
    }

    public boolean getPlayState() {
        return playState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the plain text while a callback is drawing through draw, or when no animation is
        // attached; otherwise playState chooses the callback.
        if (onSuperDraw || customeTextDraw == null) {
            super.onDraw(canvas);
        } else if (playState) {
            customeTextDraw.onDraw(canvas, this);
        } else {
            customeTextDraw.onDrawBackground(canvas, this);
        }
    }

    public interface CustomeTextDraw {
        void onDraw(Canvas canvas, TextStickView textStickView);

        void onDrawBackground(Canvas canvas, TextStickView textStickView);
    }

    /**
     * Draws the plain text in both states; animations override what they change.
     */
    public static class SimpleCustomeTextDraw implements CustomeTextDraw {
        @Override
        public void onDraw(Canvas canvas, TextStickView textStickView) {
            // Raised around draw so that onDraw falls through to the plain text instead of calling
            // back here.
            textStickView.setOnSuperDraw(true);
            textStickView.draw(canvas);
            textStickView.setOnSuperDraw(false);
        }

        @Override
        public void onDrawBackground(Canvas canvas, TextStickView textStickView) {
            textStickView.setOnSuperDraw(true);
            textStickView.draw(canvas);
            textStickView.setOnSuperDraw(false);
        }
    }
}
