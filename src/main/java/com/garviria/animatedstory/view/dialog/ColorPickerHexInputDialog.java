/*
 * A bottom-anchored dialog with its own hex keypad for editing a six-digit RGB color without the
 * system keyboard. The field color holds the working value. Keypad clicks edit it at the EditText
 * caret, and setColorText writes it back to the field. The text shows red until six digits are
 * present, and complete values are previewed and reported to mListener. A TextWatcher separately
 * validates any other text change and reverts to the last accepted text in preText. Cancel reports
 * the original preColor, and Done reports the current value only when it has six digits.
 */
package com.garviria.animatedstory.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ToastUtil;
import com.strange.androidlib.util.AppContextHolder;

import java.lang.reflect.Method;

public class ColorPickerHexInputDialog extends BaseDialog {

    @BindView(R.id.color_view)
    View newColorPanel;
    @BindView(R.id.color_message)
    EditText etHex;
    @BindView(R.id.rl_abcdrf)
    RelativeLayout rlabcdef;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvDone)
    ImageView tvDone;
    @BindView(R.id.blank_space)
    View blankSpace;
    @BindView(R.id.tvA)
    TextView tvA;
    @BindView(R.id.tvB)
    TextView tvB;
    @BindView(R.id.tvC)
    TextView tvC;
    @BindView(R.id.tvD)
    TextView tvD;
    @BindView(R.id.tvE)
    TextView tvE;
    @BindView(R.id.tvF)
    TextView tvF;
    @BindView(R.id.tv0)
    TextView tv0;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;
    @BindView(R.id.tv8)
    TextView tv8;
    @BindView(R.id.tv9)
    TextView tv9;
    @BindView(R.id.bt_dye)
    ImageView btnDye;

    public OnColorPickedListener mListener;
    /**
     * Last text of at most six characters seen before an edit; afterTextChanged restores it when
     * an edit overflows or contains a non-hex character.
     */
    private String preText = "";
    /**
     * Working hex value without the leading '#', written into etHex by setColorText; it may be
     * shorter than six characters while editing.
     */
    private String color;
    /**
     * Value passed in at construction, returned unchanged to onColorCancel.
     */
    private String preColor;


    public ColorPickerHexInputDialog(Context context, String preColor) {
        super(context, R.style.CommonDialog);
        
        this.preColor = preColor;
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.bottom_anim_style);
        }

        this.color = preColor;
        // preColor must be non-null; any value that is not exactly six characters long, including
        // an empty one, falls back to ffffff.
        if (color.length() != 6) {
            color = "ffffff";
        }
        // setUp inflates the layout and binds the views, so it has to run before anything touches
        // etHex.
        setUp();
        // Keeps the system keyboard from opening when the field gets focus, leaving the dialog's
        // keypad as the input method.
        disableShowInput(etHex);
        etHex.setFocusable(true);
        etHex.setFocusableInTouchMode(true);
        etHex.requestFocus();
        etHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only texts of six characters or fewer are saved as the fallback.
                if (charSequence.toString().length() > 6) {
                    if (preText.length() > 6) preText = "";
                } else {
                    preText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etHex.hasFocus()) {
                    etHex.requestFocus();
                }

                boolean isSuc = isLegalString(editable.toString());
                color = editable.toString();

                // Reverts an edit that grows the text past six characters: pasting one digit into
                // ABCDEF gives seven characters and restores ABCDEF. A non-hex edit is reverted
                // the same way, with its toast already shown by isLegalString.
                if (editable.length() > 6 && preText.length() < 7) {
                    etHex.setText(preText);
                    ToastUtil.showShortToastNow("Invalid character");
                } else if (!isSuc) {
                    etHex.setText(preText);
                } else {

                    // Partial values are shown in red; a complete six-digit value turns black, is
                    // previewed in newColorPanel and is reported to the listener on every such
                    // change.
                    if (color.length() != 6) {
                        etHex.setTextColor(Color.RED);
                    }
                    if (color.length() == 6) {
                        etHex.setTextColor(Color.BLACK);
                        newColorPanel.setBackgroundColor(Color.parseColor("#" + color));
                        if (mListener != null)
                            mListener.onColorPicked(color);
                    }
                }

            }
        });
    }

    /**
     * Draws five 1dp by 15dp gray dividers in the letter row, one at each sixth of the screen
     * width; with a 1080 px screen the left margins are 180, 360, 540, 720 and 900.
     */
    private void addline() {

        for (int i = 1; i < 6; i++) {
            int margin = (int) (AppContextHolder.getScreenWidth() / 6.0f * i);
            View view = new View(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppContextHolder.dpToPx(1.0f), AppContextHolder.dpToPx(15.0f));
            layoutParams.setMargins(margin, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setBackgroundColor(Color.parseColor("#8C8C8C"));
            view.setLayoutParams(layoutParams);

            rlabcdef.addView(view);

        }


    }

    /**
     * Pushes color into etHex and puts the caret at length; callers pass a caret position read
     * before this call. A length beyond the text is ignored so setSelection cannot go out of
     * range. Text coloring follows the TextWatcher's rules, with empty text shown in black.
     */
    private void setColorText(int length) {
        if (length > this.color.length()) return;
        etHex.setText(color);
        etHex.setSelection(length);

        if (color.length() != 6) {
            etHex.setTextColor(Color.RED);
        }

        if (color.length() == 6) {
            etHex.setTextColor(Color.BLACK);
            newColorPanel.setBackgroundColor(Color.parseColor("#" + color));

            if (mListener != null)
                mListener.onColorPicked(color);
        }


        if (color.length() == 0) {
            etHex.setTextColor(Color.BLACK);

        }

    }

    private void setUp() {

        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(R.layout.dialog_color_hex_input, null));
        ButterKnife.bind(this);
        setColorText(color.length());

        addline();


        etHex.setHint("input");

    }


    /**
     * Calls setShowSoftInputOnFocus(false) through reflection; any exception is caught and
     * ignored, leaving the default keyboard behavior.
     */
    public void disableShowInput(EditText editText) {
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
        }

    }

    /**
     * Accepts the empty string or a string made only of hex digits in either case; otherwise shows
     * a toast and returns false.
     */
    public boolean isLegalString(String str) {
        if (str.length() == 0) return true;
        if (str.matches("^[A-Fa-f0-9]+$")) return true;
        ToastUtil.showShortToastNow("Invalid character");
        return false;
    }


    /**
     * Clears the whole value; returning true consumes the long press so the ordinary delete click
     * does not also run.
     */
    @OnLongClick(R.id.tvDelete)
    public boolean onDeleteLongClick() {

        color = "";
        setColorText(0);
        return true;
    }

    @OnClick({R.id.tvDelete, R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv6, R.id.tv7, R.id.tvA, R.id.tvB
            , R.id.tvC, R.id.tvD, R.id.tvE, R.id.tvF, R.id.tv8, R.id.tv4, R.id.tv5, R.id.tv9, R.id.tvCancel, R.id.tvDone,
            R.id.bt_dye, R.id.blank_space})
    public void onViewClicked(View view) {

        // Cancel reports the original preColor, not the edited value, before closing.
        if (view.getId() == R.id.tvCancel) {
            if (mListener != null) {
                mListener.onColorCancel(preColor);
            }
            dismiss();

        } else if (view.getId() == R.id.blank_space) {
            //无响应点击
            etHex.clearFocus();

        } else if (view.getId() == R.id.tvDelete) {
            if (color.length() == 0) return;
            if (etHex != null) {
                // Without focus the caret is moved to the end, so delete removes the last digit.
                if (!etHex.hasFocus()) {
                    etHex.setSelection(color.length(), color.length());
                }
                int start = etHex.getSelectionStart();
                int end = etHex.getSelectionEnd();
                // A caret at the start with nothing selected leaves nothing to delete.
                if (start == 0 && end == start) return;
                // A collapsed caret removes the character before it: color 12AB with the caret at
                // 2 becomes 1AB with the caret at 1. A selection is cut out and the caret stays at
                // its start.
                if (end == start) {
                    color = color.substring(0, start - 1) + color.substring(start, color.length());
                    setColorText(etHex.getSelectionStart() - 1);
                } else if (end != start) {
                    color = color.substring(0, start) + color.substring(end, color.length());
                    setColorText(etHex.getSelectionStart());
                }

            } else {
                color = color.substring(0, color.length() - 1);
                setColorText(etHex.getSelectionStart() - 1);
            }


        } else if (view.getId() == R.id.tvDone) {
            // An incomplete value closes the dialog without any callback; a complete one is
            // reported to the listener before closing.
            if (color.length() != 6) {
                dismiss();
            } else {
                if (mListener != null)
                    mListener.onColorPicked(color);
                dismiss();
            }

        } else if (view.getId() == R.id.bt_dye) {
            if (mListener != null) {
                mListener.onClickDty();
            }

            dismiss();

        } else {

            String view_text = "";
            // With six digits and no selection, further digits are ignored, which caps the value
            // at six; a selected range can still be replaced.
            if (color.length() == 6 && etHex != null && etHex.getSelectionStart() == etHex.getSelectionEnd()) {
                return;
            }

            switch (view.getId()) {
                case R.id.tvA:
                    view_text = "A";
                    break;
                case R.id.tvB:
                    view_text = "B";
                    break;
                case R.id.tvC:
                    view_text = "C";
                    break;
                case R.id.tvD:
                    view_text = "D";
                    break;
                case R.id.tvE:
                    view_text = "E";
                    break;
                case R.id.tvF:
                    view_text = "F";
                    break;
                case R.id.tv0:
                    view_text = "0";
                    break;
                case R.id.tv1:
                    view_text = "1";
                    break;
                case R.id.tv2:
                    view_text = "2";
                    break;
                case R.id.tv3:
                    view_text = "3";
                    break;
                case R.id.tv4:
                    view_text = "4";
                    break;
                case R.id.tv5:
                    view_text = "5";
                    break;
                case R.id.tv6:
                    view_text = "6";
                    break;
                case R.id.tv7:
                    view_text = "7";
                    break;
                case R.id.tv8:
                    view_text = "8";
                    break;
                case R.id.tv9:
                    view_text = "9";
                    break;
            }
            // A focused field inserts at the caret or replaces the selected range: ABCDEF with CD
            // selected and 1 pressed gives AB1EF with the caret at 3. An unfocused field, for
            // example after a tap on blank_space, appends at the end.
            if (etHex.hasFocus()) {
                int start = etHex.getSelectionStart();
                int end = etHex.getSelectionEnd();

                if (start == end) {
                    color = color.substring(0, start) + view_text + color.substring(start, color.length());
                    setColorText(etHex.getSelectionStart() + 1);
                } else {
                    // replace only the selected range, not every equal substring
                    color = color.substring(0, start) + view_text + color.substring(end, color.length());
                    setColorText(etHex.getSelectionStart() + 1);
                }

            } else {
                color += view_text;
                setColorText(color.length());
            }

        }
    }

    /**
     * Callbacks for the dialog's owner: onColorPicked gets six hex digits without '#' and can fire
     * repeatedly while editing, onColorCancel gets the starting value, and onClickDty fires from
     * the bt_dye button before the dialog closes.
     */
    public interface OnColorPickedListener {
        void onColorPicked(String color);

        void onColorCancel(String color);

        void onClickDty();
    }


}
