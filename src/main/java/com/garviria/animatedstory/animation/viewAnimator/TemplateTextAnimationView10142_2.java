/*
 * Pops a tinted background shape and its text in together with a spin and an overshooting scale,
 * holds them, collapses them and pops them in again. The constructor builds rotation and scale
 * keyframe curves on a shared frame list. It also loads a bitmap and installs a draw callback that
 * stretches the bitmap over the background view, tinted with bgColor. onUpdate reads both curves
 * at the current 60 fps frame and applies the same rotation and scale to the background view and
 * the text view, around one pivot mapped between their coordinate spaces. reset and resetInitial
 * restore the untransformed state.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.person.hgylib.util.ViewPointMapper;

/*
 * 色块与文字一起旋转缩放弹出
*/

public class TemplateTextAnimationView10142_2 extends ViewAnimator {

    private Bitmap bitmap1;
    private Paint bitmapPaint;
    /**
     * Tint for the background bitmap. setColor maps 0 to white, and the draw callback reads this
     * value on every draw.
     */
    private int bgColor = Color.WHITE;//用来改色

    private PorterDuffColorFilter porterDuffColorFilter;//PorterDuff像素混合

    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = new String[]{"14201.png"};
    private static final float IMAGES_WIDTH_RATIO = 1.1061008f;
    private static final float IMAGES_HEIGHT_RATIO =1.0954064f;

    private TextStickView textStickView;
    private TextBgView textBgView;

    private FrameValueMapper rotationMapper = new FrameValueMapper();
    private FrameValueMapper scaleMapper = new FrameValueMapper();

    /**
     * Frame numbers at 60 fps, shared by both curves and paired index by index with ROTATION and
     * SCALE.
     */
    private static final int[] ROTATION_FRAMES = new int[]{
            0, 39, 55, 64, 130, 142, 181,197,206
    };

    private static final float[] ROTATION = new float[]{
            -90, 15, -10, 0, 0, -90,15,-10,0
    };

    /**
     * Scale rises to 1.2, settles at 1.05 and then 1, holds at 1 from frame 64 to 130, drops to 0
     * by frame 142, then repeats the pop.
     */
    private static final float[] SCALE = new float[]{
            0f, 1.2f, 1.05f, 1f, 1f, 0f,1.2f,1.05f,1f
    };


    private Rect rect;
    private RectF rectF;//画布上画矩形坐标


    public TemplateTextAnimationView10142_2(View view, long duration, float startTime) {
        super(view, null, duration, startTime);
        if(view instanceof OKStickerView){
            textStickView = ((OKStickerView)view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }

        initFrameValueMapper();

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);

        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();
        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);//禁用硬件加速
        textBgView.setCustomBgDraw(canvas -> {
            // The whole bitmap is stretched to the view's current size, so its aspect ratio
            // follows the view, not the image.
            rectF.set(0,0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0,0,bitmap1.getWidth(),bitmap1.getHeight());
            // SRC_ATOP keeps the bitmap's own alpha and replaces its color with bgColor, so only
            // the shape's opaque pixels take the tint. Rebuilding the filter here lets a setColor
            // call apply on the next draw.
            porterDuffColorFilter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
            bitmapPaint.setColorFilter(porterDuffColorFilter);
            canvas.drawBitmap(bitmap1,rect,rectF,bitmapPaint);
        });
    }

    private void initFrameValueMapper() {
        // Only the first segment of each pop is eased; the rebound segments are added without an
        // easing function.
        rotationMapper.addTransformation(ROTATION_FRAMES[0], ROTATION_FRAMES[1], ROTATION[0], ROTATION[1], this::easeInOutQuint);
        rotationMapper.addTransformation(ROTATION_FRAMES[1], ROTATION_FRAMES[2], ROTATION[1], ROTATION[2]);
        rotationMapper.addTransformation(ROTATION_FRAMES[2], ROTATION_FRAMES[3], ROTATION[2], ROTATION[3]);
        rotationMapper.addTransformation(ROTATION_FRAMES[3], ROTATION_FRAMES[4], ROTATION[3], ROTATION[4]);
        rotationMapper.addTransformation(ROTATION_FRAMES[4], ROTATION_FRAMES[5], ROTATION[4], ROTATION[5]);
        rotationMapper.addTransformation(ROTATION_FRAMES[5], ROTATION_FRAMES[6], ROTATION[5], ROTATION[6], this::easeInOutQuint);
        rotationMapper.addTransformation(ROTATION_FRAMES[6], ROTATION_FRAMES[7], ROTATION[6], ROTATION[7]);
        rotationMapper.addTransformation(ROTATION_FRAMES[7], ROTATION_FRAMES[8], ROTATION[7], ROTATION[8]);

        scaleMapper.addTransformation(ROTATION_FRAMES[0], ROTATION_FRAMES[1], SCALE[0], SCALE[1], this::easeInOutQuint);
        scaleMapper.addTransformation(ROTATION_FRAMES[1], ROTATION_FRAMES[2], SCALE[1], SCALE[2]);
        scaleMapper.addTransformation(ROTATION_FRAMES[2], ROTATION_FRAMES[3], SCALE[2], SCALE[3]);
        scaleMapper.addTransformation(ROTATION_FRAMES[3], ROTATION_FRAMES[4], SCALE[3], SCALE[4]);
        scaleMapper.addTransformation(ROTATION_FRAMES[4], ROTATION_FRAMES[5], SCALE[4], SCALE[5]);
        scaleMapper.addTransformation(ROTATION_FRAMES[5], ROTATION_FRAMES[6], SCALE[5], SCALE[6], this::easeInOutQuint);
        scaleMapper.addTransformation(ROTATION_FRAMES[6], ROTATION_FRAMES[7], SCALE[6], SCALE[7]);
        scaleMapper.addTransformation(ROTATION_FRAMES[7], ROTATION_FRAMES[8], SCALE[7], SCALE[8]);

    }

    @Override
    protected void onUpdate() {
        // For example, 1,000,000 of elapsed play time gives frame 60, inside the 55–64 segment
        // where rotation moves from -10 to 0 and scale from 1.05 to 1.
        int frame = (int) (((playTime - startTime) / 1000000f) * 60);

        // The pivot sits at 80% of the background's width and height, near its lower right corner.
        float[] pivot = new float[]{textBgView.getWidth() * 0.8f, textBgView.getHeight() * 0.8f};
        float rotation = rotationMapper.getCurrentValue(frame);
        float scale = scaleMapper.getCurrentValue(frame);
        // 色块
        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);
        textBgView.setRotation(rotation);
        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);
        textBgView.setScaleX(scale);
        textBgView.setScaleY(scale);
        // 文字, 将旋转中心从textBgView中映射到textStickView中
        ViewPointMapper.mapPointsBetweenViews(pivot, textBgView, textStickView);
        // With the mapped pivot, the text turns and scales about the same on-screen point as its
        // background, so the two stay aligned.
        textStickView.setPivotX(pivot[0]);
        textStickView.setPivotY(pivot[1]);
        textStickView.setRotation(rotation);
        textStickView.setPivotX(pivot[0]);
        textStickView.setPivotY(pivot[1]);
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);

        textBgView.invalidate();
        textStickView.invalidate();
    }


    @Override
    public void reset() {
        // Restores rotation 0 and scale 1 on both views, and full opacity on the text.
        float[] pivot = new float[]{textBgView.getWidth() * 0.8f, textBgView.getHeight() * 0.8f};
        // 色块
        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);
        textBgView.setRotation(0);
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        // 文字, 将旋转中心从textBgView中映射到textStickView中
        ViewPointMapper.mapPointsBetweenViews(pivot, textBgView, textStickView);
        textStickView.setPivotX(pivot[0]);
        textStickView.setPivotY(pivot[1]);
        textStickView.setRotation(0);
        textStickView.setAlpha(1);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        this.reset();
    }
    @Override
    public void setColor(int color) {
        // A color of 0, which is fully transparent, falls back to white, the same as the initial
        // tint.
        if(color == 0 ){
            this.bgColor = Color.WHITE;
        }else{
            this.bgColor = color;
        }
    }
}
