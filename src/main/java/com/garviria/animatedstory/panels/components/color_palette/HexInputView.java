/*
 * A panel for entering a six-digit hex colour with on-screen keys. initView inflates the layout,
 * binds the panel, preview and text field through ButterKnife, sets the panel height and attaches
 * a text watcher. Every text change, whether from the keys, delete or setColor, pads the entry to
 * six digits, parses it, paints the preview and reports the colour to Callback2. The cancel and
 * done keys only forward to the callback.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;

public class HexInputView extends FrameLayout {
    private static final String TAG = "HexInputView";

    /**
     * May be null, in which case each callback call is skipped.
     */
    Callback2 callback;

    @BindView(R.id.panel) ViewGroup panel;
    @BindView(R.id.preview) View preview;
    @BindView(R.id.input_text_view) TextView textView;

    public HexInputView(@NonNull Context context) {
        // Uses a default panel content height of 201dp.
        this(context, DisplayUtils.dpToPx(201));
    }

    public HexInputView(@NonNull Context context, int panelContentHeight) {
        super(context);
        initView(panelContentHeight);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView(int panelContentHeight) {
        // Attaches the layout to this view; ButterKnife.bind must follow it so the annotated
        // fields can find their views.
        LayoutInflater.from(getContext()).inflate(R.layout.panel_input_hex2, this);
        ButterKnife.bind(this);
        // Swallows every touch that reaches this view, so touches do not pass through to views
        // behind the panel.
        this.setOnTouchListener((v, event) -> true);
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        lp.height = panelContentHeight;
        panel.setLayoutParams(lp);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuilder sb = new StringBuilder(s.toString());
                // Missing digits are filled on the right, so "F8" becomes "#F80000" and an empty
                // field becomes "#000000".
                while (sb.length() < 6) {
                    sb.insert(sb.length(), "0");
                }
                sb.insert(0,"#");
                // Six hex digits after '#' parse as an opaque colour.
                int colorValue = Color.parseColor(sb.toString());
                preview.setBackgroundColor(colorValue);
                if (callback != null) {
                    callback.onColorChanged(colorValue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        textView.addTextChangedListener(textWatcher);
    }

    public void prepareInput() {
        // Select-all on focus lets the first key press replace the whole current value through the
        // selection branch of onInputBtnClick.
        textView.setTextIsSelectable(true);
        textView.setSelectAllOnFocus(true);
        textView.requestFocus();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setColor(int value) {
        // Drops the first three characters of the hex string and upper-cases the rest. Setting the
        // text fires the watcher, so the preview and callback update too.
        String colorStr = ColorUtils.toHexString(value).substring(3).toUpperCase();
        textView.setText(colorStr);
    }

    public interface Callback2 {
        void onColorChanged(int c);

        void onDone();

        void onCancel();
    }


    @OnClick({
            R.id.btn_0,
            R.id.btn_1,
            R.id.btn_2,
            R.id.btn_3,
            R.id.btn_4,
            R.id.btn_5,
            R.id.btn_6,
            R.id.btn_7,
            R.id.btn_8,
            R.id.btn_9,
            R.id.btn_a,
            R.id.btn_b,
            R.id.btn_c,
            R.id.btn_d,
            R.id.btn_e,
            R.id.btn_f})
    void onInputBtnClick(Button view) {
        // The key's own label is the text inserted, so each key must show exactly its hex digit.
        CharSequence s = textView.getText();

        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        String message = "onInputBtnClick: "+start+" "+end;
        // A selection is replaced by the key's text whatever the current length. Without one, the
        // digit is appended only while fewer than six are present, so a seventh press is ignored.
        if (end>start){
            s=SpannableStringBuilder.valueOf(s).replace(start,end, view.getText());
        }else{
            if (s.length()<6) {
                s = SpannableStringBuilder.valueOf(s).append(view.getText());
            }
        }
        textView.setText(s);
    }

    @OnClick(R.id.btn_delete)
    void onDeleteBtnClick() {
        CharSequence s = textView.getText();
        if (s.length() > 0) {
            int start = textView.getSelectionStart();
            int end = textView.getSelectionEnd();
            String message = "onDeleteBtnClick: "+start+" "+end;
            // Removes the selected range if there is one, otherwise the last character, whatever
            // the cursor position.
            if (end>start) {
                s = SpannableStringBuilder.valueOf(s).delete(start, end);
            }else{
                s = SpannableStringBuilder.valueOf(s).subSequence(0, s.length() - 1);
            }
            // Going through setText fires the watcher, so deleting also updates the preview; "ABC"
            // becoming "AB" shows #AB0000.
            textView.setText(s);
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancelBtnClick() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick() {
        if (callback != null) {
            callback.onDone();
        }
    }

}
