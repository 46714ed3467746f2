/*
 * Hides the text at first, then reveals it from the centre outward while fading it in. The
 * constructor installs a custom draw callback on the text view. onUpdate sets the shared alpha and
 * two mask rectangles from playTime. The callback draws the text with that alpha and erases
 * whatever the masks cover. resetInitial, posted from the constructor, empties the masks and sets
 * alpha to 1 so the text shows in full.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/*
 * 文字先隐藏，随后从中间向两端渐显出现
 */
public class TemplateTextAnimationView10141_2 extends ViewAnimator {

    private TextStickView textStickView;

    private float alpha = 1.0f;//透明度

    private RectF maskRectFRight;
    private RectF maskRectFLeft;
    private Paint xfermodePaint;

    public TemplateTextAnimationView10141_2(View view, long duration, float startTime) {
        super(view, null, duration, startTime);
        if(view instanceof OKStickerView){
            textStickView = ((OKStickerView)view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(Color.RED);
        // Under DST_OUT only the paint's coverage matters: pixels under a mask rectangle are
        // cleared from the layer, so the red color never shows.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView1) {
                textStickView1.setOnSuperDraw(true);
                int saveLayerL = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                canvas.restoreToCount(saveLayerL);
                // Drawing into a layer of its own keeps the erasing to the text drawn here, not to
                // whatever lies under the view.
                int saveLayerM = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                textStickView1.getPaint().setAlpha((int) (alpha*255));
                textStickView1.draw(canvas);
                canvas.drawRect(maskRectFLeft,xfermodePaint);
                canvas.drawRect(maskRectFRight,xfermodePaint);
                canvas.restoreToCount(saveLayerM);
                textStickView1.setOnSuperDraw(false);
            }
        };
        if(textStickView!=null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        maskRectFLeft = new RectF();
        maskRectFRight = new RectF();

        textStickView.post(this::resetInitial);
    }

    @Override
    protected void onUpdate() {
        // Up to 1,000,000 of playTime the masks cover the left and right halves, so the text is
        // both transparent and fully hidden.
        if(playTime<=1000000f){
            alpha = 0;
            maskRectFLeft.set(0,0,(float)textStickView.getWidth()*1/2,textStickView.getHeight());
            maskRectFRight.set(textStickView.getWidth()*0/2f+textStickView.getWidth()/2f,0,textStickView.getWidth(),textStickView.getHeight());

        }else if(playTime<=2000000f){
            // Per the inline note p1 runs from 1 to 0. With width 200 and p1 = 0.5, the masks
            // cover 0–50 and 150–200, leaving 50–150 visible at alpha 0.5.
            float p1 = easeOutCubic(1,0,(playTime-1000000f)/1000000f);//1->0
            alpha = 1-p1;
            maskRectFLeft.set(0,0,(float)textStickView.getWidth()*p1/2,textStickView.getHeight());
            maskRectFRight.set(textStickView.getWidth()*alpha/2+textStickView.getWidth()/2f,0,textStickView.getWidth(),textStickView.getHeight());
        }else{
            // Past 2,000,000 the masks are empty and the text is fully opaque.
            alpha = 1;
            maskRectFLeft.set(0,0,0,0);
            maskRectFRight.set(0,0,0,0);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        maskRectFLeft.set(0,0,0,0);
        maskRectFRight.set(0,0,0,0);
        this.alpha = 1f;
        textStickView.invalidate();
    }

}
