/*
 * Stacks four text layers built from the same string into one composite: a shadow block, a
 * fill-and-stroke copy that can be blurred, an outline and a plain fill, added as children in that
 * order. Shared text properties (text, typeface, size, spacing, gravity) go to all four sources,
 * while color, opacity and stroke width are set per layer. The fill block is the reference: the
 * getters read from it, and setFillSize and setRotation resize the group around it while keeping
 * its center fixed in the parent. Both place the fill-and-stroke copy at an offset from the other
 * three, which share one position.
 */
package com.garviria.animatedstory.template3d.text.group;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.template3d.text.source.TextSourceEffect;
import com.prilaren.vavcomposition.layer.CompositeLayer;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.effect.filter.BlurEffect;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.NodeUtils;
import com.prilaren.vavcomposition.util.MathUtil;

/**
 * 文字组
 * 以填充文字块为基准，其他几种文字为合成之后大小与填充文字块保持一致
 */
public class TextGroupEffect extends CompositeLayer {
    /**
     * Rotation radius and angle hold the last values accepted by setRotation. Both start at 0, so
     * calling setRotation(0, 0) on a new group returns without laying anything out.
     */
    private float rotationRadius;

    private float rotationAngle;
    /**
     * Last radius accepted by setBlur. It starts at 0, so setBlur(0) on a new group creates no
     * filter.
     */
    private float blurRadius;

    private final TextSourceEffect fillSource;
    /**
     * Each source is wrapped in its own GroupLayer, so each can be sized, positioned and faded on
     * its own.
     */
    private final GroupLayer fillSprite;

    private final TextSourceEffect strokeSource;
    private final GroupLayer strokeSprite;

    private final TextSourceEffect fillStrokeSource;
    private final GroupLayer fillStrokeSprite;

    private final TextSourceEffect shadowSource;
    private final GroupLayer shadowSprite;

    /**
     * Created on the first setBlur call that changes the radius, and attached only to
     * fillStrokeSprite.
     */
    private BlurEffect blurFilter;

    public TextGroupEffect(@NonNull final FboPool fboPool) {
        super(fboPool);

        fillSource = new TextSourceEffect();
        fillSprite = new GroupLayer(fboPool, fillSource);

        strokeSource = new TextSourceEffect();
        strokeSprite = new GroupLayer(fboPool, strokeSource);

        fillStrokeSource = new TextSourceEffect();
        fillStrokeSprite = new GroupLayer(fboPool, fillStrokeSource);

        shadowSource = new TextSourceEffect();
        shadowSprite = new GroupLayer(fboPool, shadowSource);


        // Auto-fit is off for every source, so each one draws across the full canvas width and
        // passes false as StaticLayout's include-pad flag.
        fillSource.setAutoFit(false);
        strokeSource.setAutoFit(false);
        fillStrokeSource.setAutoFit(false);
        shadowSource.setAutoFit(false);

        fillSource.setStyle(Paint.Style.FILL);
        strokeSource.setStyle(Paint.Style.STROKE);
        fillStrokeSource.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow's text is transparent, so only its background color and rounded rectangle
        // show.
        shadowSource.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowSource.setTextColor(Color.TRANSPARENT);

        // Children are added in this order: shadow, fill-and-stroke, stroke, fill.
        addChild(shadowSprite);
        addChild(fillStrokeSprite);

        addChild(strokeSprite);
        addChild(fillSprite);
    }

    /**
     * Shared properties are set on all four sources, so the getters read them from the fill source
     * alone.
     */
    public int getFillGravity() {
        return fillSource.getGravity();
    }

    /**
     * Returns the fill sprite's center in group-local coordinates, not in the parent's
     * coordinates.
     */
    public float getFillOffsetX() {
        return fillSprite.getCenterX();
    }

    public float getFillOffsetY() {
        return fillSprite.getCenterY();
    }

    public float getFillLetterSpacing() {
        return fillSource.getLetterSpacing();
    }

    public float getFillLineSpacing() {
        return fillSource.getLineSpacing();
    }

    public float getFillLineSpacingMultiplier() {
        return fillSource.getLineSpacingMultiplier();
    }

    public int getStrokeColor() {
        return strokeSource.getTextColor();
    }

    public float getStrokeWidth() {
        return strokeSource.getStrokeWidth();
    }

    public int getFillStrokeColor() {
        return fillStrokeSource.getTextColor();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getRotationRadius() {
        return rotationRadius;
    }

    public int getFillStrokeBackgroundColor() {
        return fillStrokeSource.getBackgroundColor();
    }

    public String getText() {
        return fillSource.getText();
    }

    public int getFillColor() {
        return fillSource.getTextColor();
    }

    public int getShadowBackgroundColor() {
        return shadowSource.getBackgroundColor();
    }

    public Typeface getTypeface() {
        return fillSource.getTypeface();
    }

    /**
     * Sets the same gravity on every source; TextSourceEffect maps it to a horizontal alignment
     * and a vertical placement.
     */
    public void setGravity(int gravity) {
        this.fillSource.setGravity(gravity);
        this.strokeSource.setGravity(gravity);
        this.fillStrokeSource.setGravity(gravity);
        this.shadowSource.setGravity(gravity);
    }

    /**
     * Moves the group so that the fill sprite's top-left corner lands at (x, y) in parent
     * coordinates; the children's local layout is unchanged.
     */
    public void setFillPosition(float x, float y) {
        setPosition(x - fillSprite.getX(), y - fillSprite.getY());
    }

    public void setFillSize(float width, float height) {
        // 保持填充块与fillStroke块之间原有的相对偏移
        float fillCenterX = fillSprite.getCenterX();
        float fillCenterY = fillSprite.getCenterY();
        // Fill center in parent coordinates, captured before resizing; the setPosition below
        // restores it, so the block grows around its center.
        float centerX = fillCenterX + getX();
        float centerY = fillCenterY + getY();
        // The sign of dLeft decides which block sits at local x 0. If fill is right of fillStroke
        // or level with it, fillStroke goes to 0 and fill to |dLeft|; otherwise the reverse. On x,
        // rtLeft holds fill's position and left holds fillStroke's. On y the roles swap: top is
        // fill's position and rtTop is fillStroke's.
        float dLeft = fillSprite.getX() - fillStrokeSprite.getX();
        float rLeft = Math.abs(dLeft);
        float dTop = fillSprite.getY() - fillStrokeSprite.getY();
        float rTop = Math.abs(dTop);
        float left = 0, rtLeft = 0;
        float top = 0, rtTop = 0;
        float rtWidth;
        float rtHeight;
        // Example: fill at (10, 5), fillStroke at (0, 0), new size 100×50. Then dLeft is 10 and
        // dTop is 5, so rtLeft is 10 and top is 5. The group becomes 110×55, fill, stroke and
        // shadow sit at (10, 5), and fillStroke sits at (0, 0).
        if (dLeft >= 0) {
            rtLeft = rLeft + left;
            rtWidth = rtLeft + width;
        } else {
            left = rLeft + rtLeft;
            rtWidth = left + width;
        }
        if (dTop >= 0) {
            top = rTop + rtTop;
            rtHeight = top + height;
        } else {
            rtTop = rTop + top;
            rtHeight = rtTop + height;
        }
        // The group's size is the new block size plus the absolute offset on each axis.
        NodeUtils.setSize(this, rtWidth, rtHeight);
        // Subtracting width/2 and fill's local origin puts fill's new center at the captured
        // parent-space center.
        setPosition(centerX - width / 2 - rtLeft, centerY - height / 2 - top);
        fillSprite.setSize(width, height);
        strokeSprite.setSize(width, height);
        fillStrokeSprite.setSize(width, height);
        shadowSprite.setSize(width, height);

        fillSprite.setPosition(rtLeft, top);
        strokeSprite.setPosition(rtLeft, top);
        shadowSprite.setPosition(rtLeft, top);
        fillStrokeSprite.setPosition(left, rtTop);
    }


    public void setLetterSpacing(float letterSpacing) {
        fillSource.setLetterSpacing(letterSpacing);
        strokeSource.setLetterSpacing(letterSpacing);
        fillStrokeSource.setLetterSpacing(letterSpacing);
        shadowSource.setLetterSpacing(letterSpacing);
    }

    public void setLineSpacing(float lineSpacing) {
        fillSource.setLineSpacing(lineSpacing);
        strokeSource.setLineSpacing(lineSpacing);
        fillStrokeSource.setLineSpacing(lineSpacing);
        shadowSource.setLineSpacing(lineSpacing);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        fillSource.setLineSpacingMultiplier(lineSpacingMultiplier);
        strokeSource.setLineSpacingMultiplier(lineSpacingMultiplier);
        fillStrokeSource.setLineSpacingMultiplier(lineSpacingMultiplier);
        shadowSource.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    /**
     * Folds alpha into the outline's text color through MathUtil.scaleAlpha. This is separate from
     * setStrokeSpriteAlpha, which changes layer opacity.
     */
    public void setStrokeColorAlpha(int strokeColor, float alpha) {
        strokeSource.setTextColor(MathUtil.scaleAlpha(strokeColor, alpha));
    }

    public void setStrokeSpriteAlpha(float alpha) {
        // The alpha value is applied as the sprite's opacity.
        strokeSprite.setOpacity(alpha);
    }

    /**
     * Only the outline source changes; the fill-and-stroke source keeps its own stroke width,
     * which starts at 0.
     */
    public void setStrokeWidth(float width) {
        strokeSource.setStrokeWidth(width);
    }

    public void setBlur(float radius) {
        // 只给fillStroke文案加模糊
        if (Math.abs(blurRadius - radius) < 0.000001F) {
            return;
        }

        blurRadius = radius;
        // Radius changes smaller than 1e-6 return early above. After that, one filter is built,
        // appended to fillStrokeSprite and reused for later radii.
        if (blurFilter == null) {
            blurFilter = new BlurEffect();
            fillStrokeSprite.appendChild(blurFilter);
        }
        blurFilter.setRadius(radius);
    }

    public void setFillStrokeColorAlpha(int textColor, float alpha) {
        fillStrokeSource.setTextColor(MathUtil.scaleAlpha(textColor, alpha));
    }


    /**
     * Returns early when both radius and angle are within 1e-6 of the stored values.
     */
    public void setRotation(float rotationRadius, float rotationAngle) {
        if (Math.abs(this.rotationRadius - rotationRadius) < 0.000001F &&
                Math.abs(this.rotationAngle - rotationAngle) < 0.000001F) {
            return;
        }

        // The fill size and its parent-space center are read before the group is resized.
        float width = fillSprite.getWidth();
        float height = fillSprite.getHeight();
        float centerX = fillSprite.getCenterX() + getX();
        float centerY = fillSprite.getCenterY() + getY();

        this.rotationRadius = rotationRadius;
        this.rotationAngle = rotationAngle;

        // The angle is in degrees. (dx, dy) is the offset of fillStroke's center from the other
        // three blocks' centers.
        double radian = Math.toRadians(rotationAngle);
        double dx = rotationRadius * Math.cos(radian);
        double dy = rotationRadius * Math.sin(radian);

        // The group grows by |dx| and |dy|. Example: radius 10, angle 0, fill 100×50 gives dx 10
        // and dy 0. The group becomes 110×50 with center (55, 25); fill, stroke and shadow are
        // centered at (50, 25) and fillStroke at (60, 25).
        NodeUtils.setSize(this, ((float) (width + Math.abs(dx))), ((float) (height + Math.abs(dy))));

        float selfCenterX = getWidth() / 2f;
        float selfCenterY = getHeight() / 2f;

        float fillRotationAndShadowCenterX = ((float) (selfCenterX - dx / 2.0));
        float fillRotationAndShadowCenterY = ((float) (selfCenterY - dy / 2.0));
        float fillStrokeRotationCenterX = ((float) (selfCenterX + dx / 2.0));
        float fillStrokeRotationCenterY = ((float) (selfCenterY + dy / 2.0));


        fillStrokeSprite.centerAt(fillStrokeRotationCenterX, fillStrokeRotationCenterY);

        fillSprite.centerAt(fillRotationAndShadowCenterX, fillRotationAndShadowCenterY);
        strokeSprite.centerAt(fillRotationAndShadowCenterX, fillRotationAndShadowCenterY);
        shadowSprite.centerAt(fillRotationAndShadowCenterX, fillRotationAndShadowCenterY);

        // Moves the group so the fill center returns to its captured parent position.
        setPosition(centerX - fillSprite.getCenterX(), centerY - fillSprite.getCenterY());
    }

    public void setFillStrokeBackgroundColor(int color) {
        fillStrokeSource.setBackgroundColor(color);
    }


    /**
     * Each source turns a null text into "".
     */
    public void setText(String text) {
        fillSource.setText(text);
        strokeSource.setText(text);
        fillStrokeSource.setText(text);
        shadowSource.setText(text);
    }

    /**
     * Only the shadow source gets a corner ratio; the other sources keep the default 0.
     */
    public void setShadowRoundRadiusRatio(float roundRadiusRatio) {
        shadowSource.setRoundRadiusRatio(roundRadiusRatio);
    }

    public void setFillColor(int color) {
        fillSource.setTextColor(color);
    }

    public void setShadowBackgroundColor(int color) {
        shadowSource.setBackgroundColor(color);
    }

    public void setShadowSpriteAlpha(float alpha) {
        shadowSprite.setOpacity(alpha);
    }

    public void setFillSpriteAlpha(float alpha) {
        fillSprite.setOpacity(alpha);
    }

    /**
     * Font size goes to all four sources, so their layouts stay the same size.
     */
    public void setFontSize(float textSize) {
        fillSource.setTextSize(textSize);
        strokeSource.setTextSize(textSize);
        fillStrokeSource.setTextSize(textSize);
        shadowSource.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        fillSource.setTypeface(typeface);
        strokeSource.setTypeface(typeface);
        fillStrokeSource.setTypeface(typeface);
        shadowSource.setTypeface(typeface);
    }
}
