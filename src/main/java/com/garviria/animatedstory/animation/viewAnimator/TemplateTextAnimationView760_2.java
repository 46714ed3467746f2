/*
 * Highlights a text sticker's colour from frame 58 up to but not including frame 88. onUpdate
 * turns play time into a frame and invalidates the text. On each draw the callback remembers the
 * text element's colour, applies the animator's colour when inside the window, draws, and puts the
 * remembered colour back. setColor picks the highlight.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;
import com.person.hgylib.util.ColorUtils;

public class TemplateTextAnimationView760_2 extends ViewAnimator {
    private final float TIME_UNIT = 1000000f;
    private static final int DESIGN_FRAME = 30;
    private static final int AE_FRAME = 30;
    private static final int originColor = 0xfffe6f6f;        // 原色
    private TextStickView textStickView;
    private final float ratio;
    /**
     * Whole frame number written by onUpdate; reset to 0, which is before the window.
     */
    private float frame;
    private String color = ColorUtils.toHexString(originColor);


    public TemplateTextAnimationView760_2(View v, long timeDuration, float ratio) {
        super(v, null, timeDuration, ratio);
        if (v instanceof OKStickerView) {
            textStickView = ((OKStickerView) v).getContentView();
        } else if (v instanceof TextStickView) {
            textStickView = (TextStickView) v;
        }
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                String tempColor = getTempColor();
                // Lower bound inclusive, upper exclusive: frames 58 through 87 are recoloured.
                // That is roughly 1,933,334 to 2,933,333 units after start.
                if (frame>=frameConvert(58)&&frame<frameConvert(88)){
                    textStickView.setTextColor(color);
                }
                textStickView.setOnSuperDraw(true);
                textStickView.draw(canvas);
                textStickView.setOnSuperDraw(false);
                // Restoring after the draw keeps the element's stored colour unchanged between
                // frames.
                textStickView.setTextColor(tempColor);
            }
        };
        if (textStickView!=null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        this.ratio = ratio;
    }

    private static int frameConvert(int frame) {
        return frameConvert(frame, AE_FRAME);
    }

    private static int frameConvert(int frame, int frameRate) {
        return (int) ((float) frame / DESIGN_FRAME * AE_FRAME);
    }

    private String getTempColor(){
        if (textStickView!=null){
            String textColor = textStickView.getTextElement().textColor;
            if (!TextUtils.isEmpty(textColor)) {
                // "#" is added when absent, e.g. "fe6f6f" becomes "#fe6f6f". An empty or null
                // colour yields white.
                return textColor.contains("#")?textColor:"#"+textColor;
            }
        }
        return ColorUtils.toHexString(0xffffffff);
    }

    @Override
    public void onUpdate() {
        frame = (int) ((playTime - startTime) / (float) TIME_UNIT * AE_FRAME);
        // Redraws so the callback re-checks the window.
        textStickView.invalidate();
    }
    @Override
    public void reset() {
        resetInitial();
    }

    @Override
    public void resetInitial() {
        frame = 0f;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // 0 falls back to originColor.
        if (color==0){
            this.color = ColorUtils.toHexString(originColor);
        }else {
            this.color = ColorUtils.toHexString(color);
        }
    }
}
