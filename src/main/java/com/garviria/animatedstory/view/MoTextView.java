/*
 * A text view that picks its typeface from the app's font cache instead of the system fonts. When
 * inflated from XML, it reads the standard textStyle and fontFamily attributes. It applies a bold
 * or regular font for the style, then replaces it with the named family if one is given. Created
 * without attributes, it keeps the default TextView typeface until setTextStyle is called.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.garviria.animatedstory.util.FontCache;

public class MoTextView extends AppCompatTextView {

    // Layout attributes
    final static int[] LAYOUT_ATTRS = new int[]{
            android.R.attr.textStyle,
            android.R.attr.fontFamily
    };

    static int ATTRS_TEXT_STYLE = 0;
    static int ATTRS_FONT_FAMILY = 1;

    public MoTextView(@NonNull Context context) {
        super(context);
        init(null);
    }

    /**
     * Both style fonts are looked up in FontCache by file name on every call.
     */
    private Typeface getBoldTypeface() {
        return FontCache.getInstance().getTypeface("B612-Bold.ttf");
    }

    private Typeface getRegularTypeface() {
        return FontCache.getInstance().getTypeface("B612-Regular.ttf");
    }

    public MoTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MoTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * With null attributes nothing is set. Otherwise the style is applied first, so a non-empty
     * fontFamily overrides the bold or regular choice.
     */
    private void init(@Nullable AttributeSet textAttrs) {
        if (textAttrs != null) {
            Context context = getContext();
            TypedArray typedArray = context.obtainStyledAttributes(textAttrs, LAYOUT_ATTRS);

            // A missing textStyle defaults to NORMAL, which selects the regular font.
            int textStyle = typedArray.getInt(ATTRS_TEXT_STYLE, Typeface.NORMAL);
            setTextStyle(textStyle);

            String fontFamily = typedArray.getString(ATTRS_FONT_FAMILY);
            setFontFamily(fontFamily);

            // The TypedArray is released only after both values have been read.
            typedArray.recycle();
        }

    }

    /**
     * An empty or absent family name leaves the current typeface unchanged; otherwise the name is
     * passed straight to FontCache as the lookup key.
     */
    private void setFontFamily(String fontFamily) {
        if (!TextUtils.isEmpty(fontFamily)) {
            Typeface typeface = FontCache.getInstance().getTypeface(fontFamily);
            setTypeface(typeface);
        }
    }

    /**
     * Only BOLD gets the bold font. ITALIC (2), BOLD_ITALIC (3) and any other value all get the
     * regular font.
     */
    public void setTextStyle(int textStyle) {
        Typeface typeface;
        switch (textStyle) {
            case Typeface.BOLD:
                typeface = getBoldTypeface();
                break;
            case Typeface.NORMAL:
            default:
                typeface = getRegularTypeface();
                break;
        }
        setTypeface(typeface);
    }
}
