/*
 * Draws the brand-name input: a rounded bar near the top holding a single-line field and a clear
 * button, plus a translucent overlay over the whole view while the field has focus. Text reaches
 * the owner through SearchCallback when the user presses Done, taps the overlay, or taps clear;
 * typing alone only toggles the clear button. A keyboard observer on the hosting Activity drops
 * focus and hides the keyboard when the keyboard closes.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.logo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.KeyboardHeightObserver;
import com.garviria.animatedstory.util.KeyboardUtils;
import com.person.hgylib.util.DisplayUtils;

public class LogoAnimationSearchView extends RelativeLayout implements View.OnClickListener {

    private EditText editText;
    private ImageView clearButton;
    /**
     * Dark translucent layer that catches taps outside the bar. It is visible only while the field
     * has focus.
     */
    private View overlay;
    private SearchCallback callBack;


    public LogoAnimationSearchView(Context context) {
        super(context);
        initViews();
        setupKeyboardObserver();
    }

    private void initViews() {
        overlay = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);
        overlay.setBackgroundColor(Color.parseColor("#4D000000"));
        addView(overlay);
        overlay.setOnClickListener(this);
        overlay.setVisibility(INVISIBLE);
        // Screen-wide bar with 20dp side margins, 30dp high and 60dp from the top; its background
        // turns white while the field has focus.
        final RelativeLayout searchBar = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.dpToPx(30f));
        barParams.leftMargin = DisplayUtils.dpToPx(20f);
        barParams.rightMargin = DisplayUtils.dpToPx(20f);
        barParams.topMargin = DisplayUtils.dpToPx(60f);
        searchBar.setLayoutParams(barParams);
        searchBar.setBackground(getContext().getDrawable(R.drawable.shade_bg_f2f2f2_8dp));
        addView(searchBar);

        editText = new EditText(getContext());
        // The field is the screen width minus 157dp, leaving room for the clear button at the
        // bar's end. Example: on a 360dp-wide screen the field is 203dp wide.
        RelativeLayout.LayoutParams etParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(157f), -1);
        etParams.leftMargin = DisplayUtils.dpToPx(12f);
        etParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editText.setPadding(DisplayUtils.dpToPx(5f), 0, 0, 0);
        editText.setLayoutParams(etParams);
        editText.setTextSize(12f);
        editText.setHint("Type your brand name here..");
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setHintTextColor(Color.parseColor("#666666"));
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setBackground(null);
        editText.setOnClickListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done sends the text only when it is non-empty; in every case focus is dropped and the
        // keyboard hidden. Returning true consumes the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String enterText = v.getText().toString();
                if (!TextUtils.isEmpty(enterText) && callBack != null) {
                    callBack.onSearch(enterText);
                }
                editText.clearFocus();
                KeyboardUtils.hideSoftInputForView(editText, getContext());

                return true;
            }
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String toString = s.toString();
                // The clear button shows only while the field holds text.
                if (toString.length() == 0) {
                    clearButton.setVisibility(INVISIBLE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Refreshes the clear button, then shows the overlay and white bar on focus, or hides the
        // overlay and restores the gray bar on blur.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (editText.getText().toString().length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(INVISIBLE);
            }
            if (hasFocus) {
                overlay.setVisibility(VISIBLE);
                searchBar.setBackground(getContext().getDrawable(R.drawable.shade_bg_ffffff_8dp));

            } else {

                overlay.setVisibility(INVISIBLE);
                searchBar.setBackground(getContext().getDrawable(R.drawable.shade_bg_f2f2f2_8dp));

            }
        });

        // The listeners above use clearButton, which is assigned here during construction, before
        // the view is shown and can get input.
        clearButton = new ImageView(getContext());
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(30f), DisplayUtils.dpToPx(30f));
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        clearParams.setMarginEnd(DisplayUtils.dpToPx(10f));
        clearButton.setLayoutParams(clearParams);
        clearButton.setImageDrawable(getContext().getDrawable(R.drawable.sezrch_btn_cancel));
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(INVISIBLE);
        searchBar.addView(clearButton);

        // Added after the clear button, so the field draws on top where the two overlap.
        searchBar.addView(editText);
    }

    private void setupKeyboardObserver() {
        // The cast requires the view's context to be an Activity.
        KeyboardHeightObserver.attach((Activity) getContext(), (keyboardHeight, isKeyboardVisible, viewportBounds) -> {
            if (!isKeyboardVisible) {
                if (editText != null) {
                    editText.clearFocus();
                    KeyboardUtils.hideSoftInputForView(editText, getContext());
                }

            }
        });
    }

    /**
     * These constructors skip initViews and the keyboard observer, so editText stays null; setKey
     * and the overlay branch check for that.
     */
    public LogoAnimationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoAnimationSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        // Clear sends an empty key, which LogoAnimationPanel turns into its default text. An
        // overlay tap sends the current text only if it is non-empty. Taps on the field itself do
        // nothing here.
        if (view == clearButton) {
            editText.setText("");
            if (callBack != null) {
                callBack.onSearch("");
            }
        } else if (view == overlay) {
            if (editText != null) {
                String toString = editText.getText().toString();
                if (!TextUtils.isEmpty(toString) && callBack != null) {
                    callBack.onSearch(toString);
                }
                editText.clearFocus();
                KeyboardUtils.hideSoftInputForView(editText, getContext());
            }
        }
    }

    public void setCallBack(SearchCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Fills the field without calling the callback; the text watcher still updates the clear
     * button.
     */
    public void setKey(String key) {
        if (editText != null) {
            editText.setText(key);
        }
    }

    public interface SearchCallback {
        void onSearch(String key);
    }
}
