/*
 * Sweeps a bitmap across the text sticker, using SRC_IN so the bitmap shows only where the text
 * already has pixels. onUpdate sets transformX from playTime, and the draw callback translates by
 * it before drawing the bitmap over the text in a shared layer. The bitmap waits one bitmap-width
 * left of the view, crosses to one width right between 1.5M and 2.75M, waits on the right, then
 * crosses again between 3.75M and 5.0M.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;
import com.prilaren.utils.EncryptShaderUtil;

/**
 * 遮罩图片在文字上横向扫过
 */
public class TemplateTextAnimationView233_1 extends ViewAnimator {
    private Paint paint;
    private float transformX;
    /**
     * Loaded once in the constructor and drawn at its own pixel size from the translated origin.
     */
    private Bitmap maskBitmap;
    private RectF rectF;

    private TextStickView textStickView;
    public TemplateTextAnimationView233_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // Text and bitmap share one layer, so SRC_IN keeps bitmap pixels only over opaque
                // text; text the bitmap does not cover keeps its own color.
                int save = canvas.saveLayer(0, 0, TemplateTextAnimationView233_1.this.textStickView.getWidth(), TemplateTextAnimationView233_1.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                if(maskBitmap!=null) {
                    canvas.translate(transformX, 0);
                    rectF.set(0,0,TemplateTextAnimationView233_1.this.textStickView.getWidth(),TemplateTextAnimationView233_1.this.textStickView.getHeight());
                    canvas.drawBitmap(maskBitmap, 0,  0, paint);
                }
                canvas.restoreToCount(save);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        try {
            // Opening and closing the asset only tests that it is bundled; if it is not, the
            // exception sends loading to the copy provided by ResourceDownloader.
            MyApplication.appContext.getAssets().open("airbnb_loader/23301.png").close();
            maskBitmap =  EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/23301.png");
        } catch (Exception e) {
            maskBitmap =  EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile("23301.png").getPath());
        }
        rectF = new RectF();
        // Posted so the starting offset is applied and redrawn after construction finishes.
        this.textStickView.post(() -> {
            transformX=-maskBitmap.getWidth();
            this.textStickView.invalidate();
                });
    }

    @Override
    protected void onUpdate() {
        // Before 1.5M the bitmap sits fully left of the text, so nothing of it shows.
        if(playTime<1.5f*1000000){
            //隐藏
            transformX =-maskBitmap.getWidth();
        }else if(playTime>=1.5f*1000000&&playTime<2.75f*1000000){
            //进入
            float progress = (playTime - 1.5f * 1000000) / (1.25f * 1000000);
            // The crossing runs from -width to +width; for example, playTime 2125000 gives
            // progress 625000/1250000 = 0.5.
            transformX =(float) easeInOutSine(-maskBitmap.getWidth(), maskBitmap.getWidth(), progress);
        }else if(playTime>=3.75f*1000000&&playTime<=5.0f*1000000){
            //出去
            float progress = (playTime - 3.75f * 1000000) / (1.25f * 1000000);
            transformX =(float) easeInOutSine(-maskBitmap.getWidth(), maskBitmap.getWidth(), progress);
        }else{
            // Covers both the pause from 2.75M to 3.75M and every time after 5.0M, with the bitmap
            // parked one width to the right.
            transformX =maskBitmap.getWidth();
        }
    }

    @Override
    public void resetInitial() {
        // Places the bitmap left of the view, as at the start of playback.
        transformX =-maskBitmap.getWidth();
    }
}
