/*
 * Bottom-anchored color picker panel that reports picked colors to a ColorSelectCallback and
 * mirrors each one in a hex label and a swatch view. The constructor inflates the panel into the
 * given parent and wires the picker, the done and dye buttons and the label to this object. The
 * picker's onColorChanged and the external setColor both push a color through the same three
 * outputs. showColorSelectPanel and hideColorSelectPanel slide the panel by 222dp and keep isShow
 * in step. A picker hint view, looked up in the parent layout, is shown or hidden around the dye
 * action.
 */
package com.garviria.animatedstory.view;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.strange.androidlib.util.AppContextHolder;

public class NewColorSelectPanel implements View.OnClickListener, NewColorPickerView.OnColorChangedListener {
    private ColorSelectCallback callback;
    private View colorView;
    private ImageView btnDone;
    private TextView colorMessage;
    private RelativeLayout panelView;
    private RelativeLayout parentView;
    private ImageView btnDye;
    private RelativeLayout pickerHint;
    private NewColorPickerView colorPickerView;
    private int color;
    private float[] hsv = new float[3];
    /**
     * Set by the show and hide methods when the slide starts, not when it finishes, so it can read
     * true while the panel is still moving in.
     */
    public boolean isShow = false;

    public interface ColorSelectCallback {
        void colorSelect(int color);
        void onDone();
        void onClickBtnDye();
        void onClickColorMessage(String message);
    }

    /**
     * The panel fills the parent's width at the given height and is aligned to the parent's
     * bottom. The hint is looked up in the parent rather than in the panel, so it can be null if
     * that layout lacks it; each use checks for null.
     */
    public NewColorSelectPanel(RelativeLayout parentView, int panelHeight, ColorSelectCallback callback) {
        this.callback = callback;
        this.parentView = parentView;
        panelView = (RelativeLayout) LayoutInflater.from(MyApplication.appContext).inflate(R.layout.new_panel_color_select, null, false);
        panelView.setOnClickListener(this);
        parentView.addView(panelView);
        RelativeLayout.LayoutParams panelLP = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        panelLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panelLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        panelLP.height = panelHeight;
        panelView.setLayoutParams(panelLP);
        panelView.setY(0);
        btnDye = panelView.findViewById(R.id.bt_dye);
        btnDone = panelView.findViewById(R.id.bt_done);
        colorView = panelView.findViewById(R.id.color_view);
        colorMessage = panelView.findViewById(R.id.color_message);
        colorPickerView = panelView.findViewById(R.id.color_picker_view);
        pickerHint = parentView.findViewById(R.id.rlPickerHint);
        btnDye.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        colorPickerView.setOnColorChangedListener(this);
        colorMessage.setOnClickListener(this);

    }

    /**
     * The masks drop the alpha byte and keep red, green and blue, e.g. 0xFF3366CC gives {0x33,
     * 0x66, 0xCC} and then "3366CC".
     */
    public String converArgbToRgb(int argb) {
        int[] rgb = new int[3];
        rgb[0] = (argb & 0x00ff0000) >> 16;
        rgb[1] = (argb & 0x0000ff00) >> 8;
        rgb[2] = argb & 0x000000ff;
        return rgb2Hex(rgb);
    }

    public void hideColorSelectPanel() {
        isShow = false;
        // The slide always starts from 0, so hiding an already hidden panel makes it jump back and
        // slide down again.
        ObjectAnimator anim = ObjectAnimator.ofFloat(panelView, "translationY", 0, AppContextHolder.dpToPx(222));
        anim.setDuration(500);
        anim.start();
    }

    public void hidePickerHint() {
        if(null != pickerHint) {
            pickerHint.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks are told apart by view identity. Clicks on the panel background match no branch, so
     * they are absorbed without effect.
     */
    public void onClick(View v) {
        if(btnDone == v) {
            hideColorSelectPanel();
            if(null != callback) {
                callback.onDone();
            }

        }else if(btnDye == v) {
            // The hint is shown only when a callback exists to handle the dye action.
            if(null != callback) {
                callback.onClickBtnDye();
                if(null != pickerHint) {
                    pickerHint.setVisibility(View.VISIBLE);
                }
            }
        }else if(colorMessage == v) {
            if(null != callback && null != colorMessage) {
                callback.onClickColorMessage(colorMessage.getText().toString());
            }
        }
    }

    public void onColorChanged(float[] hsv) {
        // HSVToColor returns a fully opaque color, so the label and swatch always show solid
        // colors.
        int argb = Color.HSVToColor(hsv);
        if(null != callback) {
            callback.colorSelect(argb);
        }
        if(null != colorMessage) {
            colorMessage.setText(converArgbToRgb(argb));
        }
        if(null != colorView) {
            colorView.setBackgroundColor(argb);
        }
    }

    public String rgb2Hex(int[] rgb) {
        String hex = "";
        String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        for (int i = 0; i < rgb.length; i++) {
            // clamp each channel to 0..255
            int value = rgb[i];
            // Clamping keeps highDigit within 0..15 so the lookup into hexDigits cannot go out of bounds.
            if (value < 0) {
                value = 0;
            } else if (value > 255) {
                value = 255;
            }
            // Each clamped channel becomes two hex digits, e.g. 204 gives 204/16 = 12 and 204%16 =
            // 12, so "CC".
            int highDigit = value / 16;
            int lowDigit = value % 16;
            hex += hexDigits[highDigit] + hexDigits[lowDigit];
        }
        return hex;
    }

    /**
     * Updates the picker, label and swatch in that order. The callback fires only when the label
     * exists as well as the callback.
     */
    public void setColor(int color) {
        if(null != colorPickerView) {
            colorPickerView.setColor(color);
        }
        if(null != colorMessage) {
            colorMessage.setText(converArgbToRgb(color));
        }
        if(null != colorView) {
            colorView.setBackgroundColor(color);
        }
        if(null != callback && null != colorMessage) {
            callback.colorSelect(color);
        }

    }

    public void showColorSelectPanel() {
        // bringChildToFront keeps the panel drawn above the parent's other children after it
        // slides in.
        ObjectAnimator anim = ObjectAnimator.ofFloat(panelView, "translationY", AppContextHolder.dpToPx(222), 0);
        anim.setDuration(500);
        anim.start();
        isShow = true;
        parentView.bringChildToFront(panelView);
    }

    public void showPickerHint() {
        if(null != pickerHint) {
            pickerHint.setVisibility(View.VISIBLE);
        }
    }

}
