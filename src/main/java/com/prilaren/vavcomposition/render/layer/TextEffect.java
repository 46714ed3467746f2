/*
 * Renders a styled string into a GL target by drawing it with Android text layout onto the
 * inherited Surface, then drawing that surface's texture through glDrawer. Setters skip unchanged
 * values, drop the cached StaticLayout when metrics change, rebuild the gradient when angle,
 * colors, positions or text change, and invalidate the layer. onRender sizes the surface buffer to
 * the destination and fits the layout into the canvas with one uniform scale. It paints a
 * rectangle behind each line, then the text, latches the frame, and draws it with the requested
 * flips and opacity.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SizeF;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.person.hgylib.util.DisplayUtils;

public class TextEffect extends SurfaceEffect {
    /**
     * Start and end colors of the gradient, filled from setGradientColors.
     */
    private final int[] gradientColors = new int[2];
    /**
     * Start and end positions along the gradient axis; updateGradient uses them as interpolation
     * weights between the two edge points, so 0 and 1 span the whole text box.
     */
    private final float[] gradientPositions = new float[2];
    /**
     * Scratch rect reused by measureLineBounds for every line on every render.
     */
    private final Rect bounds = new Rect();
    /**
     * Holds the SurfaceTexture transform captured after each frame; onRender uses it as the
     * texture matrix.
     */
    private final GlMatrix textBinder = new GlMatrix();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills a rectangle behind each line's text bounds with strokeColor.
     */
    private final TextPaint strokePaint;
    private String text = "Test";
    /**
     * Cached layout; null means onRender rebuilds it on the next frame.
     */
    private StaticLayout layout;

    private int textColor = Color.WHITE;
    private float textSize;
    private Typeface typeface;
    // 当前SurfaceTexture缓冲区尺寸
    private int renderWidth;
    private int renderHeight;

    //text gradient
    private float angle = -1;
    private LinearGradient gradient;
    /**
     * 0 paints with the solid textColor; any other value paints with the gradient shader.
     */
    private int gradientMode;
    //text gradient

    private android.text.Layout.Alignment alignment = Alignment.ALIGN_NORMAL;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean includePad = true;
    private float letterSpacing = 0f;
    private float strokeWidth = 0.0f;
    private Style style = Style.FILL;
    private float shadowRadius;
    private int strokeColor = Color.TRANSPARENT;

    /**
     * textSize starts from the paint's default size; the stroke paint's width of 10 is set only
     * here.
     */
    public TextEffect() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface = Typeface.DEFAULT);
        textSize = textPaint.getTextSize();
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(10);
    }

    /**
     * Writes stroke width, style, size, typeface and letter spacing into the given paint before
     * building, so that paint keeps these settings afterwards. If measuredSize is non-null, its
     * first slot receives the widest line width and the layout height.
     */
    public static StaticLayout createStaticLayout(SizeF[] measuredSize, String text, @NonNull TextPaint textPaint, int wrapWidth,
                                                  android.text.Layout.Alignment alignment, float lineSpacingMultiplier,
                                                  float lineSpacingExtra, boolean includePad, float textSize, Typeface typeface,
                                                  float letterSpacing, float strokeWidth, Style style) {
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(style);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);

        @SuppressWarnings("deprecation")
        StaticLayout layout = new StaticLayout(text, 0, text.length(), textPaint, wrapWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, includePad);
        if (measuredSize != null) {
            measuredSize[0] = new SizeF(DisplayUtils.getMaxLineWidth(layout), layout.getHeight());
        }
        return layout;
    }

    /**
     * Measures the unwrapped text box (w x h), finds where a line through its center at the given
     * angle meets the box edges, and places the gradient endpoints between those two points.
     */
    private void updateGradient() {
        if (angle < 0) {
            gradient = null;
            return;
        }

        StaticLayout layout = createStaticLayout(null, text, textPaint, Integer.MAX_VALUE,
                alignment, lineSpacingMultiplier, lineSpacingExtra, includePad,
                textPaint.getTextSize(), typeface, letterSpacing, strokeWidth, style);
        float w = DisplayUtils.getMaxLineWidth(layout);
        float h = layout.getHeight();
        float half_w = w / 2;
        float half_h = h / 2;
        float tanV = (float) Math.tan(Math.toRadians(angle));
        float x0, x1, y0, y1;
        // A slope steeper than the box diagonal crosses the top and bottom edges. For example, w
        // 200, h 100 and angle 45 give tan 1 > 0.5, so y runs 0 to 100 and x runs 100 + (0 - 50) /
        // 1 = 50 to 150.
        if (Math.abs(tanV) > (h / w)) {
            boolean left = angle > 180;
            float y0_ = left ? h : 0;
            float y1_ = left ? 0 : h;
            x0 = half_w + (y0_ - half_h) / tanV;
            x1 = half_w + (y1_ - half_h) / tanV;
            y0 = y0_;
            y1 = y1_;
        } else {
            // Otherwise the line crosses the left and right edges, and angles between 90 and 270
            // run right to left. For example, angle 0 gives x 0 to w at height h / 2.
            boolean left = angle > 90 && angle < 270;
            float x0_ = left ? w : 0;
            float x1_ = left ? 0 : w;
            x0 = x0_;
            x1 = x1_;
            y0 = half_h + (x0_ - half_w) * tanV;
            y1 = half_h + (x1_ - half_w) * tanV;
        }
        float p0 = gradientPositions[0];
        float p1 = gradientPositions[1];
        // Equal positions are pushed 0.001 apart so the two endpoints differ: both 0 gives p1
        // 0.001, and both 0.5 gives p0 0.499.
        if (p0 == p1) {
            if (p0 < 0.001f) {
                p1 += 0.001f;
            } else {
                p0 -= 0.001f;
            }
        }
        // CLAMP extends the end colors beyond the two interpolated endpoints.
        gradient = new LinearGradient(x0 * (1 - p0) + x1 * p0, y0 * (1 - p0) + y1 * p0,
                x0 * (1 - p1) + x1 * p1, y0 * (1 - p1) + y1 * p1,
                gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);
    }

    /**
     * getTextBounds returns glyph bounds relative to the baseline at x 0; these are shifted by the
     * line's baseline and left offset into layout coordinates. When the line text is not a String,
     * the rect keeps its previous contents before the shift.
     */
    private static void measureLineBounds(StaticLayout layout, int line, Rect bounds) {
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        CharSequence substr = layout.getText().subSequence(start, end);
        if (substr instanceof String) {
            layout.getPaint().getTextBounds((String) substr, 0, substr.length(), bounds);
        }
        int baseline = layout.getLineBaseline(line);
        bounds.set(bounds.left, bounds.top + baseline, bounds.right, bounds.bottom + baseline);
        float off = layout.getLineLeft(line);
        bounds.set((int) (bounds.left + off), bounds.top, (int) (bounds.right + off), bounds.bottom);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public android.text.Layout.Alignment getAlignment() {
        return alignment;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public boolean isIncludePad() {
        return includePad;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Layout-affecting setters like this one clear the cached layout so onRender rebuilds it, then
     * invalidate the layer if the component is attached.
     */
    public void setAlignment(android.text.Layout.Alignment alignment) {
        if (this.alignment == alignment) return;
        this.alignment = alignment;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * Only the first two entries are compared, and the whole array is copied, so the argument must
     * hold exactly two colors.
     */
    public void setGradientColors(int[] gradientColors) {
        if (this.gradientColors[0] == gradientColors[0] && this.gradientColors[1] == gradientColors[1])
            return;
        System.arraycopy(gradientColors, 0, this.gradientColors, 0, gradientColors.length);
        updateGradient();
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * Float setters skip changes smaller than 1e-6; a new angle rebuilds the gradient but keeps
     * the layout.
     */
    public void setAngle(float angle) {
        if (Math.abs(this.angle - angle) < 1e-6f) return;
        this.angle = angle;
        updateGradient();
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * Same two-entry rule as setGradientColors.
     */
    public void setGradientPositions(float[] gradientPositions) {
        if (Math.abs(this.gradientPositions[0] - gradientPositions[0]) < 1e-6f &&
                Math.abs(this.gradientPositions[1] - gradientPositions[1]) < 1e-6f) return;
        System.arraycopy(gradientPositions, 0, this.gradientPositions, 0, gradientPositions.length);
        updateGradient();
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setIncludePad(boolean includePad) {
        if (this.includePad == includePad) return;
        this.includePad = includePad;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setLetterSpacing(float letterSpacing) {
        if (Math.abs(this.letterSpacing - letterSpacing) < 1e-6f) return;
        this.letterSpacing = letterSpacing;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        if (Math.abs(this.lineSpacingExtra - lineSpacingExtra) < 1e-6f) return;
        this.lineSpacingExtra = lineSpacingExtra;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (Math.abs(this.lineSpacingMultiplier - lineSpacingMultiplier) < 1e-6f) return;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * Shadow is applied to the paint at render time, so the layout stays cached.
     */
    public void setShadowRadius(float shadowRadius) {
        if (Math.abs(this.shadowRadius - shadowRadius) < 1e-6f) return;
        this.shadowRadius = shadowRadius;
        SceneNode layer = getLayer();
        if (null != layer) {
            layer.invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (Math.abs(this.strokeWidth - strokeWidth) < 1e-6f) return;
        this.strokeWidth = strokeWidth;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setStyle(Style style) {
        if (this.style == style) return;
        this.style = style;
        layout = null;
        SceneNode layer = getLayer();
        if (layer != null) {
            layer.invalidate();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Null becomes the empty string. A text change also rebuilds the gradient, because its
     * endpoints depend on the measured text size.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            layout = null;
            updateGradient();
            SceneNode layer = getLayer();
            if (null != layer) {
                layer.invalidate();
            }
        }
    }

    /**
     * Color changes only repaint, since color does not affect layout metrics.
     */
    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            SceneNode layer = getLayer();
            if (null != layer) {
                layer.invalidate();
            }
        }
    }

    public void setGradientMode(int gradientMode) {
        if (this.gradientMode != gradientMode) {
            this.gradientMode = gradientMode;
            SceneNode layer = getLayer();
            if (null != layer) {
                layer.invalidate();
            }
        }
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            SceneNode layer = getLayer();
            if (null != layer) {
                layer.invalidate();
            }
        }
    }

    /**
     * Also written to textPaint at once, because layout building and updateGradient read the size
     * from the paint.
     */
    public void setTextSize(float textSize) {
        if (Math.abs(this.textSize - textSize) < 1e-6f) return;
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        layout = null;
        SceneNode layer = getLayer();
        if (null != layer) {
            layer.invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (!CollectionUtils.safeEquals(this.typeface, typeface)) {
            this.typeface = typeface;
            layout = null;
            SceneNode layer = getLayer();
            if (null != layer) {
                layer.invalidate();
            }
        }
    }

    @Override
    public void onSeek(int relativeTime) {

    }

    /**
     * Resetting the buffer size to 0 forces setDefaultBufferSize on the next render, once a new
     * SurfaceTexture exists.
     */
    @Override
    public void onRelease(@NonNull FboPool pool) {
        super.onRelease(pool);
        glDrawer.destroy();
        renderWidth = renderHeight = 0;
        layout = null;
    }

    @Override
    public void onRender(@NonNull FboPool pool, @NonNull Bindable dst, boolean flipHorizontal, boolean flipVertical, float parentOpacity) {
        // If the surface can't be prepared, the destination is cleared to transparent instead of
        // being left with old content.
        if (!prepareSurface()) {
            dst.begin();
            GlUtil.clearColor(Color.TRANSPARENT);
            dst.end();

            return;
        }

        // The surface buffer is resized only when the destination size changes.
        if (renderWidth != dst.getWidth() || renderHeight != dst.getHeight()) {
            renderWidth = dst.getWidth();
            renderHeight = dst.getHeight();
            surfaceTexture.setDefaultBufferSize(renderWidth, renderHeight);
        }

        String msg = " TextSrcEffect" + "  onRender: " + renderWidth + "  " + renderHeight + "  " + getLayer().getWidth() + "  " + getLayer().getHeight();

        // The finally block posts the canvas and latches the texture even if drawing throws.
        Canvas canvas = surface.lockCanvas(null);
        try {
            // The buffer can hold the previous frame, so it is cleared to transparent first.
            canvas.drawColor(0, Mode.CLEAR);
            if (gradientMode == 0) {
                textPaint.setColor(textColor);
                textPaint.setShader(null);
            } else {
                // An opaque paint color lets the shader's colors show at full alpha.
                textPaint.setColor(Color.BLACK);
                textPaint.setShader(gradient);
            }

            // A zero offset with textColor makes the shadow a glow around the glyphs.
            textPaint.setShadowLayer(shadowRadius, 0, 0, textColor);
            strokePaint.setColor(strokeColor);
            // With padding, text is limited to 70% of the canvas width, e.g. 700 of 1000.
            int maxWidth = (int) ((includePad ? 0.7d : 1.0d) * canvas.getWidth());

            // 先不换行测量最大行宽，再按该宽度生成layout
            float width;
            if (layout == null) {
                layout = createStaticLayout(null, text, textPaint, Integer.MAX_VALUE,
                        alignment, lineSpacingMultiplier, lineSpacingExtra, includePad,
                        textPaint.getTextSize(), typeface, letterSpacing, strokeWidth, style);
                width = DisplayUtils.getMaxLineWidth(layout);
                layout = createStaticLayout(null, text, textPaint, (int) Math.ceil(width), alignment, lineSpacingMultiplier, lineSpacingExtra, includePad, textPaint.getTextSize(), typeface, letterSpacing, strokeWidth, style);
            } else {
                width = DisplayUtils.getMaxLineWidth(layout);
            }
            float height = layout.getHeight();
            // One uniform scale fits the layout inside maxWidth and the canvas height. For
            // example, width 350, height 100, maxWidth 700 and canvas height 400 give min(2, 4) =
            // 2.
            float ratio = Math.min(maxWidth * 1.0f / width, canvas.getHeight() * 1.0f / height);
            float textOffset;
            // The offset places the scaled text inside the maxWidth band by alignment; any other
            // alignment value uses the canvas width minus maxWidth.
            if (alignment == Alignment.ALIGN_NORMAL) {
                textOffset = 0.0f;
            } else if (alignment == Alignment.ALIGN_CENTER) {
                textOffset = (maxWidth - width * ratio) / 2f;
            } else if (alignment == Alignment.ALIGN_OPPOSITE) {
                textOffset = maxWidth - width * ratio;
            } else {
                textOffset = canvas.getWidth() - maxWidth;
            }
            // Centers the band horizontally and the scaled text vertically. With the example above
            // on a 1000 x 400 canvas and centered text, offsetX = 150 and offsetY = (400 - 200) /
            // 2 = 100.
            float offsetX = (canvas.getWidth() - maxWidth) / 2.0f + textOffset;
            float offsetY = (canvas.getHeight() - height * ratio) / 2f;
            canvas.translate(offsetX, offsetY);
            canvas.scale(ratio, ratio);
            // Rectangles are drawn before the layout so they sit behind the text.
            for (int i = 0; i < layout.getLineCount(); i++) {
                measureLineBounds(layout, i, bounds);
                canvas.drawRect(bounds, strokePaint);
            }
            layout.draw(canvas);
            // Undoes the scale and then the translation, in reverse order.
            float scale = 1.0f / ratio;
            canvas.scale(scale, scale);
            canvas.translate(-offsetX, -offsetY);
        } finally {
            surface.unlockCanvasAndPost(canvas);
            // Latches the newly posted frame into the external texture, then captures its
            // transform for sampling.
            surfaceTexture.updateTexImage();
            textBinder.setFromSurfaceTexture(surfaceTexture);
        }

        glDrawer.ensureReady();
        glDrawer.use();

        glDrawer.setDebugFlags(true, 0);

        glDrawer.setViewport(0, 0, dst.getWidth(), dst.getHeight());
        // The texture matrix is the SurfaceTexture transform; the vertex matrix starts from
        // identity so that only the requested flips apply.
        glDrawer.getTextureMatrix().reset()
                .multiplyBy(textBinder);
        glDrawer.getVertexMatrix().reset();

        if (flipHorizontal) {
            glDrawer.getVertexMatrix().flipHorizontal();
        }
        if (flipVertical) {
            glDrawer.getVertexMatrix().flipVertical();
        }

        // Opacity comes from the parent, and the sampler reads the external texture the canvas
        // drew into.
        glDrawer.setOpacity(parentOpacity);
        glDrawer.bindTexture(glDrawer.getSamplerName(), textureHandle);

        // Draws into dst and then releases the program.
        glDrawer.runScoped(dst);
        glDrawer.unuse();
    }
}
