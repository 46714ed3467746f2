/*
 * Slides text down into place from above its own bounds. onUpdate converts elapsed play time to a
 * 24 fps frame, maps it through an eased 0-to-1 curve and invalidates the view. The custom draw
 * callback then shifts the text up by the view height times (curValue − 1), drawing it into a
 * layer bounded to the view.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/*
 * 文字自上而下滑入
 */


public class TemplateTextAnimationView10142_1 extends ViewAnimator {

    private FrameValueMapper textTranYMapper;
    private TextStickView textStickView;
    private float curValue = 1.0f;


    private float textOffsetY;

    public TemplateTextAnimationView10142_1(View view, long duration, float startTime) {
        super(view, null, duration, startTime);
        textTranYMapper = new FrameValueMapper();
        if(view instanceof OKStickerView){
            textStickView = ((OKStickerView)view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }
        initFrameValueMapper();
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas,TextStickView textStickView1) {
                textStickView1.setOnSuperDraw(true);

                int saveLayer = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);

                // At curValue 0 the text sits one full height above its place, and the layer
                // bounds hide it. At 1 it rests in place. A value of 0.5 on a 100-pixel view
                // shifts it up 50.
                canvas.translate(0,textStickView.getHeight() * (curValue - 1));
                textStickView1.draw(canvas);
                canvas.restoreToCount(saveLayer);
                textStickView1.setOnSuperDraw(false);
            }
        });
    }

    private void initFrameValueMapper() {
        // The curve spans frames 0–15 at 24 fps, so the slide ends once 15/24 of 1,000,000 units
        // of play time have elapsed.
        textTranYMapper.addTransformation(0, 15, 0, 1, this::easeInOutQuart);
    }
    @Override
    protected void onUpdate() {
        int frame = (int) (((playTime - startTime) / 1000000f) * 24);
        curValue = textTranYMapper.getCurrentValue(frame);
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // A value of 1 means no offset, so reset shows the text in its resting place.
        curValue = 1.0f;
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        this.reset();

    }
    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

}
