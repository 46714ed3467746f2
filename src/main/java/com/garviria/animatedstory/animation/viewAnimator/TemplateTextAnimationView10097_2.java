/*
 * Draws a tinted image behind the sticker's text and grows it from the top center while the text
 * fades in. The constructor loads one asset bitmap and installs a custom background draw on the
 * TextBgView. onUpdate turns elapsed time into a frame index at 24 per second, samples two
 * FrameValueMapper curves and applies them as the background's scale and the text's alpha.
 * setColor only stores the tint, which the background callback reads when it next draws.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Color;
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

public class TemplateTextAnimationView10097_2 extends ViewAnimator {


    private static final String[] IMAGES = new String[]{
            "1009701.png"
    };
    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private Bitmap bitmap1;

    private TextStickView textStickView;
    private TextBgView textBgView;
    private Rect rect;
    private RectF rectF;
    private Paint bitmapPaint;
    private PorterDuffColorFilter porterDuffColorFilter;
    private Paint bgpaint;
    private int bgColor = Color.BLACK;
    private FrameValueMapper iconScaleMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();


    public TemplateTextAnimationView10097_2(View view, long startTime, float duration) {
        super(view, null, startTime, duration);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }

        initFrameValueMapper();


        // Loads the single image named in IMAGES from ASSETS_FOLDER; the draw callback skips the
        // image if this is null or recycled.
        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER+IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();
        porterDuffColorFilter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        bgpaint = new Paint();
        bgpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Draw the background image tinted with the current background color
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0,0,textBgView.getWidth(),textBgView.getHeight());
            if (bitmap1 != null && !bitmap1.isRecycled()){
                rect.set(0,0,bitmap1.getWidth(),bitmap1.getHeight());
                // A fresh SRC_ATOP filter is built from bgColor on every draw, so the image keeps
                // its own transparency but takes that flat color. The full bitmap is stretched to
                // the view's bounds.
                bitmapPaint.setColorFilter(porterDuffColorFilter = new PorterDuffColorFilter(bgColor,PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(bitmap1,rect,rectF,bitmapPaint);
            }
        });

    }

    private void initFrameValueMapper(){
        // The image scales from 0 to 1 over frames 0–24; the text fades in over frames 12–34,
        // starting halfway through the growth.
        iconScaleMapper.addTransformation(0,24,0.0f,1.0f,this::easeOutExpo);
        textAlphaMapper.addTransformation(12,34,0.0f,1.0f,this::easeOutExpo);
    }

    @Override
    protected void onUpdate() {
        float time = (playTime- startTime)/1000000f;
        // Elapsed microseconds divided by 1,000,000 and multiplied by 24; for example, 500,000
        // elapsed gives 0.5 seconds, frame 12.
        int frame = (int) (time * 24);
        float currentIconScale = iconScaleMapper.getCurrentValue(frame);
        float currentTextAlpha = textAlphaMapper.getCurrentValue(frame);
        // The pivot sits at the middle of the top edge, so the image expands downward and sideways
        // from there.
        float[] pivot = new float[]{textBgView.getWidth() * 0.5f,0};
        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);
        textBgView.setScaleX(currentIconScale);
        textBgView.setScaleY(currentIconScale);
        textStickView.setAlpha(currentTextAlpha);
        textBgView.invalidate();
        textStickView.invalidate();

    }

    @Override
    public void reset() {
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    @Override
    public void setColor(int color) {
        // 0 falls back to black; nothing is invalidated, so the new tint appears on the next
        // redraw.
        if (color == 0) {
            bgColor = Color.BLACK;
        } else {
            bgColor = color;
        }
    }
}
