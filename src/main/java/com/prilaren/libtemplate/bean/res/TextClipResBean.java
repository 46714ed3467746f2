/*
 * Describes one text clip's content and style as a plain bean that adds to ClipResBean: each field
 * has a getter that returns it and a setter that stores it as given, with no checks or
 * conversions. Until a setter is called, a string field reads as null and a numeric field reads as
 * 0, so an unset style is indistinguishable from one explicitly set to zero.
 */
package com.prilaren.libtemplate.bean.res;

/**
 * Text resource with its style; colours are hex strings without a leading #.
 */
public class TextClipResBean extends ClipResBean {
    /**
     * The text itself; an empty string and null are both accepted and kept apart, since nothing
     * here normalises them.
     */
    private String text;
    private String fontFileName;
    /**
     * Font size, kerning and leading are floats stored unchanged, so a negative or zero value set
     * by a caller comes back as is.
     */
    private float fontSize;
    private int textAlignment;
    private float kern;
    private float leading;
    /**
     * Colour fields (text, stroke, shadow and background) are kept as strings and never parsed
     * here, so a malformed value is not rejected by this bean.
     */
    private String textColor;
    private String strokeColor;
    private float strokeWidth;
    private String shadowColor;
    /**
     * Shadow opacity and radius are floats, while the shadow offset and angle below are ints, so
     * fractional values for those two cannot be stored.
     */
    private float shadowOpacity;
    private float shadowRadius;
    private int shadowOffset;
    private int shadowAngle;
    /**
     * Background colour, its separate opacity and the corner roundness describe the box behind the
     * text; each is independent of the others.
     */
    private String bgColor;
    private float bgColorOpacity;
    private float bgRoundness;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public float getKern() {
        return kern;
    }

    public void setKern(float kern) {
        this.kern = kern;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public float getBgColorOpacity() {
        return bgColorOpacity;
    }

    public void setBgColorOpacity(float bgColorOpacity) {
        this.bgColorOpacity = bgColorOpacity;
    }

    public float getBgRoundness() {
        return bgRoundness;
    }

    public void setBgRoundness(float bgRoundness) {
        this.bgRoundness = bgRoundness;
    }
}
