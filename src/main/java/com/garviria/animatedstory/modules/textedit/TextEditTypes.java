/*
 * Holds the editable settings of one text item, written to and read from JSON under the keys given
 * in each annotation, and maps a chosen font style onto the variant names of the attached font
 * family. The has* checks and currentFontStyle read the family to tell which variants exist and
 * which one fontName currently equals. applyFontStyle writes the matching variant name back into
 * fontName. With no family, every check reports false and the style reads as REGULAR.
 */
package com.garviria.animatedstory.modules.textedit;

import com.alibaba.fastjson.annotation.JSONField;
import com.garviria.animatedstory.bean.TextFamily;

public class TextEditTypes {
    public static String DEFAULT_ANIMATION_ID = "custom_text_animation_0";

    public enum TextAlign {
        LEFT, RIGHT, CENTER
    }

    public enum FontStyle {
        REGULAR, BOLD, ITALIC, BOLD_ITALIC
    }

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "textColor")
    public String textColor;

    @JSONField(name = "background")
    public String background;

    @JSONField(name = "textAlignment")
    public TextAlign textAlignment;

    @JSONField(name = "socialImage")
    public String socialImage;

    @JSONField(name = "fontName")
    public String fontName;

    @JSONField(name = "animationId")
    public String animationId;

    @JSONField(name = "textSize")
    public float textSize;

    @JSONField(name = "wordSpacing")
    public float wordSpacing;

    @JSONField(name = "lineSpacing")
    public float lineSpacing;

    /**
     * Carries no JSON annotation, unlike the fields above; it supplies the variant names that the
     * style methods below compare against.
     */
    public TextFamily family;

    /**
     * A variant counts as available only when its name is non-empty; the three checks that follow
     * use the same rule.
     */
    public boolean hasBold() {
        if (family != null) {
            return family.getBold().length() > 0;
        }
        return false;
    }

    public boolean hasBoldItalic() {
        if (family != null) {
            return family.getBoldItalic().length() > 0;
        }
        return false;
    }

    public boolean hasItalic() {
        if (family != null) {
            return family.getItalic().length() > 0;
        }
        return false;
    }

    public boolean hasRegular() {
        if (family != null) {
            return family.getRegular().length() > 0;
        }
        return false;
    }

    /**
     * Checks run in the order regular, bold, italic, bold italic, so if two variants share one
     * name the earlier style wins; a fontName that matches none of them, or a null family, also
     * yields REGULAR.
     */
    public FontStyle currentFontStyle() {
        if (family != null) {
            if (family.getRegular().equals(fontName)) {
                return FontStyle.REGULAR;
            }
            if (family.getBold().equals(fontName)) {
                return FontStyle.BOLD;
            }
            if (family.getItalic().equals(fontName)) {
                return FontStyle.ITALIC;
            }
            if (family.getBoldItalic().equals(fontName)) {
                return FontStyle.BOLD_ITALIC;
            }
        }
        return FontStyle.REGULAR;
    }

    public void applyFontStyle(FontStyle fontStyle) {
        if (family != null) {
            String style = "";
            switch (fontStyle) {
                case REGULAR:
                    style = family.getRegular();
                    break;
                case BOLD:
                    style = family.getBold();
                    break;
                case ITALIC:
                    style = family.getItalic();
                    break;
                case BOLD_ITALIC:
                    style = family.getBoldItalic();
                    break;
            }
            // An empty variant name leaves fontName as it was: asking for ITALIC on a family whose
            // italic name is empty keeps the current font.
            if (style.length() > 0) {
                fontName = style;
            }
        }
    }
}
