/*
 * Fades in an enlarged outline copy of the sticker's text on the background view, then fades the
 * real text in while it shrinks from 1.5 times to its normal size. The background callback
 * rebuilds the outline layout from the sticker's current text and paint on every draw. onUpdate
 * maps elapsed time to a frame index at 24 per second and samples two alpha curves, one per view.
 * reset restores full opacity and unit scale on both views.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.person.hgylib.util.DisplayUtils;

public class TemplateTextAnimationView10105_1 extends ViewAnimator {

    private FrameValueMapper bgAlphaMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();

    private TextStickView textStickView;
    private TextBgView textBgView;

    private float bgAlpha;
    private float textAlpha,textScale;

    private StaticLayout staticLayout;
    TextPaint textPaint = new TextPaint();

    public TemplateTextAnimationView10105_1(View view,long startTime,float duration) {
        super(view, null,startTime,duration);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if(view instanceof TextStickView){
            textStickView = (TextStickView)view;
        }

        initFrameValueMapper();
        textBgView = textStickView.getTextBgView();
        initBgText();
        textBgView.setCustomBgDraw(canvas -> {
            // Rebuilt on each draw, so changes to the sticker's text or paint, or to the
            // background's width, show up.
            initBgText();
            int height = staticLayout.getHeight();
            // Moves the layout down by 90% of the centering offset, placing it a little above
            // center: a 300-pixel view with a 100-pixel layout is shifted by 90 instead of 100.
            canvas.translate(0, (textBgView.getHeight() - height) / 2f *0.9f);
            staticLayout.draw(canvas);
        });
    }


    // Builds the enlarged outline copy of the text drawn behind the sticker
    private void initBgText() {
        // Starts from a copy of the sticker's paint, so the outline inherits its size and other
        // settings before they are overridden.
        textPaint.set(textStickView.getPaint());
        Typeface typeface = FontCache.getInstance().getTypeface("LondrinaOutline-Regular.ttf");
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textPaint.getTextSize() * 1.5f);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(DisplayUtils.dpToPx(1.0f));
        textPaint.setColor(textStickView.getPaint().getColor());
        textPaint.setLetterSpacing(0.05f);
        // Layout width equals the background's width and lines are centered, so long text wraps
        // inside it.
        staticLayout = new StaticLayout(textStickView.getText(), textPaint, textBgView.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);

    }

    private void initFrameValueMapper(){
        // The background fades over frames 12–34; the text waits until frames 29–40, near the end
        // of that fade.
        bgAlphaMapper.addTransformation(12,34,0.0f,1.0f,this::easeOutQuad);
        textAlphaMapper.addTransformation(29,40,0.0f,1.0f,this::easeOutExpo);
    }

    @Override
    protected void onUpdate() {
        // Elapsed microseconds become frames at 24 per second; 1,250,000 elapsed gives 1.25
        // seconds, frame 30.
        int frame = (int) ((playTime- startTime)/1000000f * 24);
        float currentBgAlpha = bgAlphaMapper.getCurrentValue(frame);
        float currentTextAlpha = textAlphaMapper.getCurrentValue(frame);
        bgAlpha = currentBgAlpha;
        textBgView.setAlpha(currentBgAlpha);
        textAlpha = currentBgAlpha;
        // Scale is 1.5 at alpha 0, 1.25 at alpha 0.5 and 1.0 at alpha 1.
        textScale = (1 - currentTextAlpha) * 0.5f + 1;
        textStickView.setAlpha(currentTextAlpha);
        textStickView.setScaleX(textScale);
        textStickView.setScaleY(textScale);
        textBgView.invalidate();
        textStickView.invalidate();

    }

    @Override
    public void reset() {
        // Scale and alpha of textStickView are both reset here.
        textStickView.setAlpha(1);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textBgView.setAlpha(1.0f);
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // The background is redrawn as well, since its outline paint is copied from the sticker's
        // paint at draw time.
        textBgView.invalidate();
    }
}
