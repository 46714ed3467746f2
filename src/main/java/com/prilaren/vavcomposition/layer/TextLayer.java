/*
 * Draws one string as four stacked text passes, each a TextEffect inside its own GroupLayer child:
 * a shadow pass (fill and stroke, transparent text color), a fill-and-stroke pass, a stroke pass
 * and a fill pass, added in that order. Most setters forward one value to all four TextEffects or
 * to a single one, often to a TextEffect method of another name, so read the call itself rather
 * than the setter name. setShadowOffset and resizeLayout resize this layer and move the children
 * so the fill-and-stroke pass sits apart from the other three, while the fill layer's center keeps
 * its place in the parent.
 */
package com.prilaren.vavcomposition.layer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.render.layer.TextEffect;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.NodeUtils;
import com.prilaren.vavcomposition.util.MathUtil;

public class TextLayer extends CompositeLayer {

    private final TextEffect fillText = new TextEffect();
    private final GroupLayer fillLayer;
    private final TextEffect strokeText = new TextEffect();
    private final GroupLayer strokeLayer;
    private final TextEffect fillStrokeText = new TextEffect();
    private final GroupLayer fillStrokeLayer;
    private final TextEffect shadowText = new TextEffect();
    private final GroupLayer shadowLayer;

    /**
     * Last values applied by setShadowOffset; the angle is in degrees, since it goes through
     * Math.toRadians. Both start at 0.
     */
    private float offsetDistance;
    private float offsetAngle;

    public TextLayer(@NonNull FboPool pool) {
        super(pool);
        fillLayer = new GroupLayer(pool, fillText);
        strokeLayer = new GroupLayer(pool, strokeText);
        fillStrokeLayer = new GroupLayer(pool, fillStrokeText);
        shadowLayer = new GroupLayer(pool, shadowText);
        fillText.setStyle(Paint.Style.FILL);
        strokeText.setStyle(Paint.Style.STROKE);
        fillStrokeText.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowText.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowText.setTextColor(Color.TRANSPARENT);

        addChild(shadowLayer);
        addChild(fillStrokeLayer);
        addChild(strokeLayer);
        addChild(fillLayer);
    }

    public void setShadowLayerAlpha(float alpha) {
        // The shadow pass's alpha is passed through setOpacity on its GroupLayer, which forwards
        // getOpacity() to its renderer.
        shadowLayer.setOpacity(alpha);
    }

    public void setShadowStyle(int color) {
        shadowText.setStrokeColor(color);
    }

    /**
     * Forwards to setGradientMode on the fill pass only.
     */
    public void setTextGravity(int gravity) {
        fillText.setGradientMode(gravity);
    }

    public void setFillTextAlpha(int a) {
        fillText.setTextColor(a);
    }

    public void setText(String text) {
        fillText.setText(text);
        strokeText.setText(text);
        fillStrokeText.setText(text);
        shadowText.setText(text);
    }

    public void setFillStrokeStyle(int color) {
        fillStrokeText.setStrokeColor(color);
    }

    public void setShadowOffset(float distance, float angle) {
        // Returns early when both values are within 1e-6 of the stored ones, skipping the resize
        // and repositioning.
        if (Math.abs(offsetDistance - distance) < 1e-6f && Math.abs(offsetAngle - angle) < 1e-6f) {
            return;
        }
        // Starts from the fill layer's size. The fill center in parent coordinates is captured
        // before resizing so it can be restored at the end.
        float x = fillLayer.getWidth();
        float y = fillLayer.getHeight();
        float oldCx = getX() + fillLayer.getCenterX();
        float oldCy = getY() + fillLayer.getCenterY();
        offsetDistance = distance;
        offsetAngle = angle;
        double radians = Math.toRadians(angle);
        // Example: fill layer 100 by 40, distance 10, angle 0 gives offsetX 10 and offsetY 0. The
        // size becomes 110 by 40 with center (55, 20). The fill-and-stroke pass centers at (60,
        // 20) and the other three at (50, 20), 10 units apart along x.
        double offsetX = offsetDistance * Math.cos(radians);
        double offsetY = offsetDistance * Math.sin(radians);
        x += Math.abs(offsetX);
        y += Math.abs(offsetY);
        NodeUtils.setSize(this, x, y);
        // The center is computed from the size read back from this node after setSize.
        x = getWidth() / 2f;
        y = getHeight() / 2f;
        fillStrokeLayer.centerAt((float) (x + offsetX / 2), (float) (y + offsetY / 2));
        fillLayer.centerAt((float) (x - offsetX / 2), (float) (y - offsetY / 2));
        strokeLayer.centerAt((float) (x - offsetX / 2), (float) (y - offsetY / 2));
        shadowLayer.centerAt((float) (x - offsetX / 2), (float) (y - offsetY / 2));
        // Shifts this layer so the fill layer's center returns to oldCx, oldCy in parent
        // coordinates.
        setPosition(oldCx - fillLayer.getCenterX(), oldCy - fillLayer.getCenterY());
    }

    public void setFillStrokeAlpha(int color, float alpha) {
        // The color goes through MathUtil.scaleAlpha with alpha before becoming the fill-stroke
        // text color, which getFillStrokeColor reads back.
        fillStrokeText.setTextColor(MathUtil.scaleAlpha(color, alpha));
    }

    public void setFillStrokeWidth(float radius) {
        // Forwards to setShadowRadius on the fill-stroke pass.
        fillStrokeText.setShadowRadius(radius);
    }

    public void setStrokeWidth(float width) {
        strokeText.setStrokeWidth(width);
    }

    public void setStrokeLayerAlpha(float alpha) {
        strokeLayer.setOpacity(alpha);
    }

    public void setStrokeColorWithAlpha(int color, float alpha) {
        int textColor = MathUtil.scaleAlpha(color, alpha);
        strokeText.setTextColor(textColor);
    }

    /**
     * Sets the line spacing multiplier on all four passes; getTextSpacingY reads it back from the
     * fill pass.
     */
    public void setTextSkewX(float value) {
        fillText.setLineSpacingMultiplier(value);
        strokeText.setLineSpacingMultiplier(value);
        fillStrokeText.setLineSpacingMultiplier(value);
        shadowText.setLineSpacingMultiplier(value);
    }

    /**
     * Sets the extra line spacing on all four passes; getTextSpacingX reads it back.
     */
    public void setTextScaleY(float value) {
        fillText.setLineSpacingExtra(value);
        strokeText.setLineSpacingExtra(value);
        fillStrokeText.setLineSpacingExtra(value);
        shadowText.setLineSpacingExtra(value);
    }

    /**
     * Sets the letter spacing on all four passes; getTextSizeValue reads it back.
     */
    public void setTextScaleX(float value) {
        fillText.setLetterSpacing(value);
        strokeText.setLetterSpacing(value);
        fillStrokeText.setLetterSpacing(value);
        shadowText.setLetterSpacing(value);
    }

    /**
     * Resizes every pass to w by h, keeping the current gap between the fill and fill-and-stroke
     * passes and the fill center's place in the parent. The sign of the gap picks which side gets
     * the extra room.
     */
    public void resizeLayout(float w, float h) {
        float lcx = fillLayer.getCenterX();
        float lcy = fillLayer.getCenterY();
        float oldCx = getX() + lcx;
        float oldCy = getY() + lcy;

        float offsetX2 = 0;
        float offsetX1 = 0;
        float offsetY2 = 0;
        float offsetY1 = 0;
        float totalW;
        float totalH;

        float belowLayerOX = fillLayer.getX() - fillStrokeLayer.getX();
        offsetX1 += Math.abs(belowLayerOX);
        float belowLayerOY = fillLayer.getY() - fillStrokeLayer.getY();
        offsetY1 += Math.abs(belowLayerOY);
        // Example: w 100, fill at x 0, fill-and-stroke at x 10 gives belowLayerOX -10, so offsetX2
        // is 10, offsetX1 is 0 and totalW is 110. Fill, stroke and shadow go to x 0 and
        // fill-and-stroke to x 10, the same gap as before; with a gap of +10 the roles swap.
        if (belowLayerOX >= 0) {
            totalW = w + offsetX1;
            offsetX2 = 0;
        } else {
            offsetX2 += offsetX1;
            offsetX1 = 0;
            totalW = w + offsetX2;
        }
        if (belowLayerOY >= 0) {
            totalH = h + offsetY1;
            offsetY2 = 0;
        } else {
            offsetY2 += offsetY1;
            offsetY1 = 0;
            totalH = h + offsetY2;
        }

        NodeUtils.setSize(this, totalW, totalH);
        // After this, the fill center sits at getX() + offsetX1 + w / 2 = oldCx, and likewise for
        // y.
        setPosition(oldCx - w / 2f - offsetX1, oldCy - h / 2f - offsetY1);
        fillLayer.setSize(w, h);
        strokeLayer.setSize(w, h);
        fillStrokeLayer.setSize(w, h);
        shadowLayer.setSize(w, h);
        fillLayer.setPosition(offsetX1, offsetY1);
        strokeLayer.setPosition(offsetX1, offsetY1);
        shadowLayer.setPosition(offsetX1, offsetY1);
        fillStrokeLayer.setPosition(offsetX2, offsetY2);
    }

    public void setGradientPositions(float[] positions) {
        fillText.setGradientPositions(positions);
    }

    public void setGradientRadius(float radius) {
        fillText.setAngle(radius);
    }

    public void setGradientColors(int[] colors) {
        fillText.setGradientColors(colors);
    }

    /**
     * Places this layer so the fill layer's top-left corner lands at (x, y) in parent coordinates.
     */
    public void setFillLayerPosition(float x, float y) {
        setPosition(x - fillLayer.getX(), y - fillLayer.getY());
    }

    public void setAlignment(Layout.Alignment alignment) {
        fillText.setAlignment(alignment);
        strokeText.setAlignment(alignment);
        fillStrokeText.setAlignment(alignment);
        shadowText.setAlignment(alignment);
    }

    public void setTypeface(Typeface typeface) {
        fillText.setTypeface(typeface);
        strokeText.setTypeface(typeface);
        fillStrokeText.setTypeface(typeface);
        shadowText.setTypeface(typeface);
    }

    /**
     * Returns the shadow pass's stroke color, which is the value set by setShadowStyle.
     */
    public int getShadowAlpha() {
        return shadowText.getStrokeColor();
    }

    public Typeface getTypeface() {
        return fillText.getTypeface();
    }

    public String getText() {
        return fillText.getText();
    }

    /**
     * Returns the fill-stroke stroke color set by setFillStrokeStyle, not the text color that
     * getFillStrokeColor returns.
     */
    public int getFillStrokeAlpha() {
        return fillStrokeText.getStrokeColor();
    }

    public float getOffsetDistance() {
        return offsetDistance;
    }

    public float getOffsetAngle() {
        return offsetAngle;
    }

    public int getFillStrokeColor() {
        return fillStrokeText.getTextColor();
    }

    public float getStrokeWidth() {
        return strokeText.getStrokeWidth();
    }

    public int getStrokeColor() {
        return strokeText.getTextColor();
    }

    public float getTextSpacingY() {
        return fillText.getLineSpacingMultiplier();
    }

    public float getTextSpacingX() {
        return fillText.getLineSpacingExtra();
    }

    public float getTextSizeValue() {
        return fillText.getLetterSpacing();
    }

    public int getTextColor() {
        return fillText.getTextColor();
    }

    /**
     * Returns the fill layer's center, not its top-left corner.
     */
    public float getFillLayerOffsetX() {
        return fillLayer.getCenterX();
    }

    public float getFillLayerOffsetY() {
        return fillLayer.getCenterY();
    }

    public Layout.Alignment getAlignment() {
        return fillText.getAlignment();
    }

    public void setTextSize(float value) {
        fillText.setTextSize(value);
        strokeText.setTextSize(value);
        fillStrokeText.setTextSize(value);
        shadowText.setTextSize(value);
    }

    /**
     * Sets the fill pass's opacity through its GroupLayer, the same path as setShadowLayerAlpha.
     */
    public void setFillLayerAlpha(float alpha) {
        fillLayer.setOpacity(alpha);
    }
}
