/*
 * Renders a string into a texture. It draws with an Android Canvas onto the inherited surface,
 * then copies that surface's texture into the render target through glDrawer. Setters record style
 * state, clear the cached StaticLayout when a change affects layout, and invalidate the attached
 * layer. onRender rebuilds the layout only when the cache is empty. The layout is built at the
 * text's natural width, independent of the canvas, then scaled down to fit and placed by alignment
 * and gravity, so resizing the target changes only the scale.
 */
package com.garviria.animatedstory.template3d.text.source;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SizeF;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.render.layer.SurfaceEffect;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.person.hgylib.util.DisplayUtils;

/**
 * 文字源
 */
public class TextSourceEffect extends SurfaceEffect {

    /**
     * Last target size pushed to the surfaceTexture buffer. onRelease resets it to 0, so the next
     * render pushes the size again.
     */
    private int viewWidth;
    private int viewHeight;
    private final Rect bounds = new Rect();

    /**
     * Null means the next render rebuilds the layout. The layout holds a reference to paint, so
     * changing the paint's color at draw time takes effect without a rebuild.
     */
    private StaticLayout cachedLayout;
    private final TextPaint paint;
    /**
     * Draws the background. With FILL_AND_STROKE and a stroke width of 10, each shape extends 5
     * pixels past its edges.
     */
    private final TextPaint strokePaint;
    /**
     * Filled from the surface texture's transform each frame, then used as glDrawer's texture
     * matrix.
     */
    private final GlMatrix copyHelper = new GlMatrix();

    private String text;
    private float textSize;
    private Typeface typeface;
    private int textColor;
    private int backgroundColor;
    private float roundRadiusRatio;

    /**
     * gravity % 3 picks the horizontal alignment: 0 is center, 1 is normal, 2 is opposite. In
     * onRender, values below 3 center the text vertically, 3 to 5 place it at the top, and 6 and
     * above place it at the bottom.
     */
    private int gravity;
    private Layout.Alignment alignment;
    private float lineSpacingMultiplier;
    private float lineSpacing;
    /**
     * When true, the text fits into 95% of the canvas width instead of 100%, and the flag is also
     * passed as StaticLayout's include-pad argument.
     */
    private boolean autoFit;
    private float letterSpacing;
    private float strokeWidth;
    private Paint.Style style;

    public TextSourceEffect() {
        alignment = Layout.Alignment.ALIGN_CENTER;
        lineSpacingMultiplier = 1;
        lineSpacing = 0;
        autoFit = true;
        letterSpacing = 0;
        strokeWidth = 0;
        style = Paint.Style.FILL;
        backgroundColor = Color.TRANSPARENT;

        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        text = "Test";

        textColor = Color.WHITE;
        paint.setColor(textColor);
        typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        // Starts from the paint's default size, so the first setTextSize call compares against the
        // size actually in use.
        textSize = paint.getTextSize();

        strokePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(backgroundColor);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(10);
    }

    /**
     * Changes textPaint's stroke width, style, size, typeface and letter spacing before building,
     * and the returned layout keeps using that paint. When sizeOut is non-null, sizeOut[0]
     * receives the widest line and the layout height. text must not be null, because its length is
     * read.
     */
    public static StaticLayout createLayout(SizeF[] sizeOut, String text, @NonNull final TextPaint textPaint, int contentWidth, Layout.Alignment alignment, float lineSpacingMultiplier, float lineSpacing, boolean autoFit, float fontSize, Typeface typeface,
                                            float letterSpacing, float strokeWidth, Paint.Style style) {
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(style);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint, contentWidth, alignment, lineSpacingMultiplier, lineSpacing, autoFit);
        if (sizeOut != null) {
            sizeOut[0] = new SizeF(DisplayUtils.getMaxLineWidth(staticLayout), staticLayout.getHeight());
        }
        return staticLayout;
    }

    private static void applyLineBounds(StaticLayout layout, int line, Rect bounds) {
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);

        CharSequence lineStr = layout.getText().subSequence(lineStart, lineEnd);
        if (lineStr instanceof String) {
            layout.getPaint().getTextBounds((String) lineStr, 0, lineStr.length(), bounds);
        }

        int baseline = layout.getLineBaseline(line);
        bounds.top += baseline;
        bounds.bottom += baseline;

        float lineLeft = layout.getLineLeft(line);
        bounds.left += lineLeft;
        bounds.right += lineLeft;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setGravity(int gravity) {
        if (this.gravity == gravity) {
            return;
        }
        this.gravity = gravity;
        this.cachedLayout = null;

        // Java's % keeps the sign, so a negative gravity that is not a multiple of 3 leaves the
        // alignment unchanged. Example: 7 % 3 is 1, which gives ALIGN_NORMAL, and 7 is at least 6,
        // which places the text at the bottom.
        int mod = gravity % 3;
        if (mod == 0) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (mod == 1) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        if (mod == 2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // Asks the owning layer, if there is one, to redraw; the other setters follow the same
        // pattern.
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setAutoFit(boolean autoFit) {
        if (this.autoFit == autoFit) {
            return;
        }
        this.autoFit = autoFit;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setLetterSpacing(float letterSpacing) {
        // Float setters treat differences under 1e-6 as no change and keep the cached layout.
        if (Math.abs(this.letterSpacing - letterSpacing) < 0.000001F) {
            return;
        }
        this.letterSpacing = letterSpacing;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setLineSpacing(float lineSpacing) {
        if (Math.abs(this.lineSpacing - lineSpacing) < 0.000001F) {
            return;
        }
        this.lineSpacing = lineSpacing;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (Math.abs(this.lineSpacingMultiplier - lineSpacingMultiplier) < 0.000001F) {
            return;
        }
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (Math.abs(this.strokeWidth - strokeWidth) < 0.000001F) {
            return;
        }
        this.strokeWidth = strokeWidth;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setStyle(Paint.Style style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setText(String text) {
        // Null becomes "" because createLayout calls text.length().
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            this.cachedLayout = null;
            SceneNode container = getLayer();
            if (container != null) {
                container.invalidate();
            }
        }
    }

    /**
     * Corner ratio, text color and background color are applied while drawing, so these setters
     * keep the cached layout.
     */
    public void setRoundRadiusRatio(float roundRadiusRatio) {
        if (this.roundRadiusRatio != roundRadiusRatio) {
            this.roundRadiusRatio = roundRadiusRatio;
            SceneNode container = getLayer();
            if (container != null) {
                container.invalidate();
            }
        }
    }

    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            SceneNode container = getLayer();
            if (container != null) {
                container.invalidate();
            }
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            SceneNode container = getLayer();
            if (container != null) {
                container.invalidate();
            }
        }
    }

    public void setTextSize(float textSize) {
        if (Math.abs(this.textSize - textSize) < 0.000001F) {
            return;
        }
        this.textSize = textSize;
        // The paint is updated as well, because onRender builds the layout with
        // paint.getTextSize().
        paint.setTextSize(textSize);
        this.cachedLayout = null;
        SceneNode container = getLayer();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        // The typeface is compared with CollectionUtils.safeEquals; any change forces a relayout.
        if (!CollectionUtils.safeEquals(this.typeface, typeface)) {
            this.typeface = typeface;
            this.cachedLayout = null;
            SceneNode container = getLayer();
            if (container != null) {
                container.invalidate();
            }
        }
    }

    @Override
    public void onRelease(@NonNull FboPool fboPool) {
        super.onRelease(fboPool);
        // Resetting the size and the cache makes the next render set the buffer size again and
        // rebuild the layout.
        glDrawer.destroy();
        viewWidth = 0;
        viewHeight = 0;
        cachedLayout = null;
    }

    @Override
    public void onSeek(int layerTime) {
    }

    @Override
    public void onRender(@NonNull FboPool fboPool, @NonNull Bindable target, boolean flipTexture, boolean flipVertical, float parentAlpha) {
        // When prepareSurface() returns false, the target is cleared to transparent and nothing is
        // drawn.
        if (!prepareSurface()) {
            target.begin();
            GlUtil.clearColor(Color.TRANSPARENT);
            target.end();
            return;
        }

        // The surface buffer follows the target's pixel size, so the canvas size matches the
        // target.
        if (viewWidth != target.getWidth() || viewHeight != target.getHeight()) {
            viewWidth = target.getWidth();
            viewHeight = target.getHeight();
            surfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);
        }

        String s = " TextSrcEffect  onRender: " + viewWidth + "  " + viewHeight + "  " + getLayer().getWidth() + "  " + getLayer().getHeight();
        Canvas canvas = surface.lockCanvas(null);
        try {
            // The locked canvas may hold earlier pixels, so CLEAR sets every pixel to transparent
            // first.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokePaint.setColor(backgroundColor);
            canvas.drawRect(bounds, strokePaint);

            // The corner radius is a ratio of half the longer side. Example: ratio 1 on a 200×100
            // canvas gives a radius of 100.
            float roundRadius = 0.5f * roundRadiusRatio * Math.max(canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), roundRadius, roundRadius, strokePaint);

            paint.setColor(textColor);
            // Example: with autoFit on and a 200-pixel canvas, contentWidth is 190, which leaves a
            // 5-pixel margin on each side.
            int contentWidth = (int) ((autoFit ? 0.95 : 1) * canvas.getWidth());

            float w, h;
            if (cachedLayout == null) {
                // 先按不限宽度排版得到最大行宽，再按该宽度重新排版
                int width = Integer.MAX_VALUE;
                cachedLayout = createLayout(null, text, paint, width, alignment, lineSpacingMultiplier, lineSpacing, autoFit, paint.getTextSize(), typeface, letterSpacing, strokeWidth, style);
                w = DisplayUtils.getMaxLineWidth(cachedLayout);
                // The second pass runs at the ceiling of the widest line, so alignment acts within
                // the text block rather than across Integer.MAX_VALUE.
                cachedLayout = createLayout(null, text, paint, (int) Math.ceil(w), alignment, lineSpacingMultiplier, lineSpacing, autoFit, paint.getTextSize(), typeface, letterSpacing, strokeWidth, style);
            } else {
                w = DisplayUtils.getMaxLineWidth(cachedLayout);
            }

            h = cachedLayout.getHeight();
            float sw = contentWidth * 1f;
            float sh = canvas.getHeight() * 1f;
            // Scales by width when the text is relatively wider than the box, otherwise by height.
            // Example: a 200×100 box with text 400×50 has aspect 8, which is greater than 2, so
            // the scale is 0.5. Text 100×50 has aspect 2, so the height rule gives a scale of 2.
            float scale = w * 1f / h > sw / sh ? sw / w : canvas.getHeight() * 1f / h;
            float scaleX = scale;
            float scaleY = scale;
            // Scales above 1 are clamped to 1, so text is only ever shrunk, never enlarged.
            if (scale > 1) {
                scaleX = 1;
                scaleY = 1;
            }

            float translateX = canvas.getWidth() - contentWidth;
            // These offsets are measured within contentWidth. Example: center alignment,
            // contentWidth 190, scaled width 100 gives 45; the margin is added below.
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                translateX = 0;
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                translateX = (contentWidth - w * scaleX) / 2;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                translateX = contentWidth - w * scaleX;
            }


            float translateY = 0;
            // Vertical placement uses the scaled height: centered for gravity below 3, at the top
            // for 3 to 5, and at the bottom for 6 and above.
            if (gravity < 3) {
                translateY = (canvas.getHeight() - h * scaleY) / 2;
            } else if (gravity >= 6) {
                translateY = canvas.getHeight() - h * scaleY;
            }
            // Adds half of the width left outside contentWidth, so the content box is centered in
            // the canvas.
            translateX += (canvas.getWidth() - contentWidth) / 2f;

            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);
            cachedLayout.draw(canvas);
            // Reverses the scale and the translation in the opposite order they were applied.
            canvas.scale(1 / scaleX, 1 / scaleY);
            canvas.translate(-translateX, -translateY);
        } finally {
            // The finally block posts the canvas and updates the texture even if drawing throws,
            // so the canvas is never left locked.
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            copyHelper.setFromSurfaceTexture(surfaceTexture);
        }
        glDrawer.ensureReady();

        glDrawer.use();
        glDrawer.setViewport(0, 0, target.getWidth(), target.getHeight());
        // The surface texture's transform becomes the texture matrix, drawn into a viewport that
        // covers the whole target.
        glDrawer.getTextureMatrix()
                .reset()
                .multiplyBy(copyHelper);
        glDrawer.getVertexMatrix().reset();
        // The vertex matrix is reset each frame, then flipped as the caller requests.
        if (flipTexture) {
            glDrawer.getVertexMatrix().flipHorizontal();
        }
        if (flipVertical) {
            glDrawer.getVertexMatrix().flipVertical();
        }
        glDrawer.setOpacity(parentAlpha);
        glDrawer.bindTexture(glDrawer.getSamplerName(), textureHandle);

        glDrawer.runScoped(target);
        glDrawer.unuse();
    }


    public int getGravity() {
        return gravity;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }
}
