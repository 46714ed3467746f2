/*
 * Animates a text sticker with a rotating, tinted bitmap behind it. The constructor finds the
 * TextStickView, directly or inside an OKStickerView, and builds three mappers for the first 14
 * frames. It also installs a custom draw on the text background view that stretches the asset
 * bitmap over it, tinted with the current color filter and rotated by curRotateDegree. onUpdate
 * drives scale, translation, alpha and the angle from elapsed play time and invalidates both views
 * so the background redraws. setColor swaps the filter used on the next redraw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView10083_1 extends ViewAnimator {

    public static final String TAG = "10083.TAG";
    private final float TIME_UNIT = 1000_000F;
    private TextStickView textStickView;
    private float curTime;
    /**
     * Rotation of the background bitmap in degrees, written by onUpdate and read by the custom
     * background draw.
     */
    private float curRotateDegree;
    private final TextBgView textBgView;
    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = {
            "brand_art_animation_10083_1.png"
    };
    private final Bitmap bitmap1;
    private final Rect rect;
    private final RectF rectF;
    private Paint bitmapPaint;
    private Paint bgpaint;
    //默认的斜纹背景颜色
    private int bgColor;
    private PorterDuffColorFilter porterDuffColorFilter;

    private FrameValueMapper iconScaleMapper = new FrameValueMapper();

    private static final int SCALE_START_FRAME = 0;
    private static final int SCALE_END_FRAME = 7;

    private FrameValueMapper numTransMapper = new FrameValueMapper();

    private static final int TRANS_START_FRAME = 0;
    private static final int TRANS_END_FRAME = 7;

    private FrameValueMapper numAlphaMapper = new FrameValueMapper();

    private static final int ALPHA_START_FRAME = 0;
    private static final int ALPHA_END_FRAME = 7;

    public TemplateTextAnimationView10083_1(View view, long duration, float stickEndTime) {
        super(view, null, duration, stickEndTime);
        if(view instanceof OKStickerView) {
            OKStickerView okStickerView = (OKStickerView) view;
            textStickView = okStickerView.getContentView();
        } else if(view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        curRotateDegree = 0;

        // Over frames 0 to 14 on the 60-frame clock, with easeInOutSine: background scale 0 to 1,
        // text translation 138 to 0, view alpha 0 to 1.
        iconScaleMapper.addTransformation(frame30to60(SCALE_START_FRAME), frame30to60(SCALE_END_FRAME), 0f, 1f, this::easeInOutSine);
        numTransMapper.addTransformation(frame30to60(TRANS_START_FRAME), frame30to60(TRANS_END_FRAME), 138f, 0f, this::easeInOutSine);
        numAlphaMapper.addTransformation(frame30to60(ALPHA_START_FRAME), frame30to60(ALPHA_END_FRAME), 0f, 1f, this::easeInOutSine);

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();
        bgpaint = new Paint();
        bgpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        bgColor = 0xff99ac;
        porterDuffColorFilter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Runs on each background redraw, so changes to curRotateDegree and porterDuffColorFilter
        // show up without reinstalling it.
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0, 0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            bitmapPaint.setColorFilter(porterDuffColorFilter);
            // Rotates about the background's center and rotates back afterward, leaving the canvas
            // unrotated for drawing that follows.
            canvas.rotate(curRotateDegree, rectF.width() / 2, rectF.height() / 2);
            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);
            canvas.rotate(-curRotateDegree, rectF.width() / 2, rectF.height() / 2);
        });
    }

    private int frame30to60(int frame) {
        // Turns a 30 fps frame number into one on the 60-frame clock, truncating: 7 becomes 14.
        return (int) (frame / 30F * 60F);
    }

    @Override
    protected void onUpdate() {
        // Elapsed play time divided by 1,000,000 and multiplied by 60 gives the frame number the
        // mappers expect.
        int time = (int) ((playTime - startTime) / TIME_UNIT * 60F);
        float iconScaleValue = iconScaleMapper.getCurrentValue(time);
        float numTransValue = numTransMapper.getCurrentValue(time);
        float numAlphaValue = numAlphaMapper.getCurrentValue(time);
        textBgView.setScaleX(iconScaleValue);
        textBgView.setScaleY(iconScaleValue);
        textStickView.setTranslationY(numTransValue);
        view.setAlpha(numAlphaValue);
        curTime = playTime - startTime;
        // 36.2 degrees per 1,000,000 units of play time, growing without limit: 2,500,000 units
        // give 90.5 degrees.
        curRotateDegree = (curTime / TIME_UNIT * 36.2F);

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void reset() {

        // Only requests redraws; scale, translation, alpha and angle stay as they are.
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textStickView.setTranslationY(0f);
        view.setAlpha(1f);
        // Angle back to zero; the background shows it on its next redraw.
        curRotateDegree = 0;
    }

    /**
     * 修改模板所属的背景颜色
     * @param color 模板整体背景色
     */
    @Override
    public void setColor(int color) {
        // Zero is replaced with opaque black 0xff000000.
        if(color == 0) {
            bgColor = 0xff000000;
        }else {
            bgColor = color;
        }
        // The filter is rebuilt because its color is fixed when created; the background picks it
        // up on its next redraw, since setColor requests none.
        porterDuffColorFilter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
    }

}
