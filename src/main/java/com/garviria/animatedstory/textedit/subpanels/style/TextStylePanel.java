/*
 * Hosts the text-style controls: three alignment buttons, bold and italic toggles, and seek bars
 * for text size, word spacing and line spacing, inflated from a layout and bound by ButterKnife in
 * init. The setters push a given style into the controls without calling anyone. Clicks and user
 * drags update the stored state and report it through the TextStyleCallback, if one is set. The
 * enable flags must be set before setFontStyle, because only setFontStyle reads them to enable or
 * disable the toggles.
 */
package com.garviria.animatedstory.textedit.subpanels.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.textedit.TextEditTypes.FontStyle;
import com.garviria.animatedstory.modules.textedit.TextEditTypes.TextAlign;

public class TextStylePanel extends ConstraintLayout {
    private static final String TAG = "TextStylePanel";

    @BindView(R.id.btn_align_left)
    ImageView alignLeftBtn;

    @BindView(R.id.btn_align_center)
    ImageView alignCenterBtn;

    @BindView(R.id.btn_align_right)
    ImageView alignRightBtn;

    @BindView(R.id.btn_font_bold)
    ImageView fontBoldBtn;

    @BindView(R.id.btn_font_italic)
    ImageView fontItalicBtn;

    @BindView(R.id.seek_bar_text_size)
    SeekBar textSizeSeekBar;

    @BindView(R.id.seek_bar_word_space)
    SeekBar wordSpaceSeekBar;

    @BindView(R.id.seek_bar_line_space)
    SeekBar lineSpaceSeekBar;

    @BindView(R.id.tv_text_size)
    TextView textSizeTextView;

    @BindView(R.id.tv_word_space)
    TextView wordSpaceTextView;

    @BindView(R.id.tv_line_space)
    TextView lineSpaceTextView;

    private TextAlign alignment;
    private FontStyle fontStyle;
    /**
     * These are read only inside setFontStyle, so a change takes effect on its next call.
     */
    private boolean enableBold;
    private boolean enableItalic;
    private boolean enableBoldItalic;
    private float textSize;
    private float wordSpacing;
    private float lineSpacing;

    private TextStyleCallback callback;

    /**
     * Only user clicks and drags reach this callback; the setters never call it, so values applied
     * from outside are not echoed back.
     */
    public interface TextStyleCallback {
        void onTextSizeChanged(float size);
        void onFontStyleChanged(FontStyle fontStyle);
        void onAlignmentChanged(TextAlign textAlign);
        void onWordSpacingChanged(float spacing);
        void onLineSpacingChanged(float spacing);
    }

    public TextStylePanel(Context context) {
        super(context);
        init();
    }

    public TextStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All three buttons are cleared first so that at most one ends up selected. A null argument
     * throws NullPointerException at the switch.
     */
    public void setAlignment(TextAlign alignment) {
        this.alignment = alignment;
        alignLeftBtn.setSelected(false);
        alignRightBtn.setSelected(false);
        alignCenterBtn.setSelected(false);
        switch (alignment) {
            case LEFT:
                alignLeftBtn.setSelected(true);
                break;
            case RIGHT:
                alignRightBtn.setSelected(true);
                break;
            case CENTER:
                alignCenterBtn.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * From REGULAR, each toggle's enabled state follows its own flag. Once one toggle is on, the
     * other follows enableBoldItalic and the selected one stays enabled. BOLD_ITALIC leaves the
     * enabled state as the previous call set it.
     */
    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        switch (fontStyle) {
            case REGULAR:
                fontBoldBtn.setSelected(false);
                fontItalicBtn.setSelected(false);
                fontBoldBtn.setEnabled(enableBold);
                fontItalicBtn.setEnabled(enableItalic);
                break;
            case BOLD:
                fontBoldBtn.setSelected(true);
                fontItalicBtn.setSelected(false);
                fontItalicBtn.setEnabled(enableBoldItalic);
                fontBoldBtn.setEnabled(true);
                break;
            case ITALIC:
                fontBoldBtn.setSelected(false);
                fontItalicBtn.setSelected(true);
                fontBoldBtn.setEnabled(enableBoldItalic);
                fontItalicBtn.setEnabled(true);
                break;
            case BOLD_ITALIC:
                fontBoldBtn.setSelected(true);
                fontItalicBtn.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void setEnableBold(boolean enable) {
        enableBold = enable;
    }

    public void setEnableItalic(boolean enable) {
        enableItalic = enable;
    }

    public void setEnableBoldItalic(boolean enable) {
        enableBoldItalic = enable;
    }

    /**
     * The bar is offset by 3, so progress is the truncated size minus 3: a size of 18.0 gives
     * progress 15, which the listener shows as 18.
     */
    public void setTextSize(float size) {
        textSize = size;
        textSizeSeekBar.setProgress((int) size - 3);
    }

    /**
     * The float is cast to int before multiplying, so 2.5 gives progress 20, and the bar's max of
     * 50 bounds it.
     */
    public void setWordSpacing(float spacing) {
        wordSpacing = spacing;
        wordSpaceSeekBar.setProgress((int) spacing * 10);
    }

    /**
     * This uses the same truncation with a factor of 5, so 3.0 gives progress 15 on a bar running
     * from 0 to 100.
     */
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        lineSpaceSeekBar.setProgress((int) spacing * 5);
    }

    public void setCallback(TextStyleCallback callback) {
        this.callback = callback;
    }

    /**
     * setAlignment runs first so the callback sees the new value. The callback fires on every
     * click, even when that alignment was already selected.
     */
    @OnClick({R.id.btn_align_left, R.id.btn_align_center, R.id.btn_align_right})
    void onClickAlignBtn(View view) {
        switch (view.getId()) {
            case R.id.btn_align_center:
                setAlignment(TextAlign.CENTER);
                break;
            case R.id.btn_align_left:
                setAlignment(TextAlign.LEFT);
                break;
            case R.id.btn_align_right:
                setAlignment(TextAlign.RIGHT);
                break;
            default:
                break;
        }
        if (callback != null)
            callback.onAlignmentChanged(alignment);
    }

    /**
     * The clicked toggle is flipped, then the combined style is derived from both toggles, so
     * clicking italic while bold is on yields BOLD_ITALIC.
     */
    @OnClick({R.id.btn_font_bold, R.id.btn_font_italic})
    void onClickFontStyleBtn(View view) {
        view.setSelected(!view.isSelected());
        updateFontStyle();
        if (callback != null)
            callback.onFontStyleChanged(fontStyle);
    }

    private void updateFontStyle() {
        if (fontBoldBtn.isSelected() && fontItalicBtn.isSelected()) {
            setFontStyle(FontStyle.BOLD_ITALIC);
        } else if (fontBoldBtn.isSelected()) {
            setFontStyle(FontStyle.BOLD);
        } else if (fontItalicBtn.isSelected()) {
            setFontStyle(FontStyle.ITALIC);
        } else {
            setFontStyle(FontStyle.REGULAR);
        }
    }

    /**
     * The layout must be inflated before binding so ButterKnife can find the child views, and
     * binding must come before setupSeekBars, which uses the bound bars.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.textedit_text_style_panel, this);
        ButterKnife.bind(this);
        setupSeekBars();
    }

    private void setupSeekBars() {
        // With the offset of 3, the text size label spans 3 to 50; word spacing spans 0 to 50 and
        // line spacing 0 to 100.
        textSizeSeekBar.setMax(47);
        wordSpaceSeekBar.setMax(50);
        lineSpaceSeekBar.setMax(100);
        textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        wordSpaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        lineSpaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it. One listener serves all three bars and tells them apart by identity.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // the text size bar is shown with an offset of 3
            if (seekBar == textSizeSeekBar) {
                textSizeTextView.setText(progress + 3 + "");
            }
            if (seekBar == wordSpaceSeekBar) {
                wordSpaceTextView.setText(progress + "");
            }
            if (seekBar == lineSpaceSeekBar) {
                lineSpaceTextView.setText(progress + "");
            }
            // Labels refresh on every progress change, including changes from the setters, but
            // state and callbacks change only on user drags.
            if (!fromUser) {
                return;
            }
            if (seekBar == textSizeSeekBar) {
                textSize = progress;
                if (callback != null)
                    callback.onTextSizeChanged(textSize);
            } else if (seekBar == wordSpaceSeekBar) {
                wordSpacing = progress;
                if (callback != null)
                    callback.onWordSpacingChanged(wordSpacing);
            } else if (seekBar == lineSpaceSeekBar) {
                lineSpacing = progress;
                if (callback != null)
                    callback.onLineSpacingChanged(lineSpacing);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };
}
