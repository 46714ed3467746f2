package com.garviria.animatedstory.storage;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Lays out a text sticker's text; a width of 0 or less means no wrapping (the text's own widest
 * line).
 */
public class TextLayoutUtils {

    public static StaticLayout createStaticLayout(TextPaint paint, CharSequence text, int width,
                                                  float spacingMult, float spacingAdd) {
        if (width <= 0) {
            width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
    }
}
