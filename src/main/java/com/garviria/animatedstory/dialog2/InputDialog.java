/*
 * Shows a full-screen dialog where the user types one line of text and confirms it, or closes it
 * with an icon under the card. The caller constructs it and passes an InputListener through
 * setCallback. Confirm hands the EditText content to onConfirm, the icon calls onCancel, and both
 * then dismiss. show opens the soft keyboard after a short delay and dismiss always hides it
 * first, both through the editText field that createContentView fills.
 */
package com.garviria.animatedstory.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class InputDialog extends BaseDialog {

    public interface InputListener {
        void onConfirm(String text);
        void onCancel();
    }

    /**
     * Set by createContentView; showKeyboard, hideKeyboard and onConfirmClick read it, so none of
     * them may run before the layout is built.
     */
    private EditText editText;
    private InputListener callback;
    private int dialogWidth = (int) Math.min(DisplayUtils.dpToPx(300.0F), DisplayUtils.getScreenWidth() * 0.84);

    public InputDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
    }

    /**
     * The text is passed as typed, an empty string included; nothing here checks it.
     */
    private void onConfirmClick(View view) {
        if (callback != null) {
            callback.onConfirm(editText.getText().toString());
        }
        dismiss();
    }

    /**
     * editText is only set once createContentView has run, so this must not be called before the layout
     * exists.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ResourceType"})
    @Override
    public View createContentView() {
        ConstraintLayout root = new ConstraintLayout(getContext());
        root.setBackgroundColor(0x99000000);
        root.setOnTouchListener((v, event) -> true);

        FrameLayout contentLayout = new FrameLayout(getContext());
        contentLayout.setBackgroundResource(R.drawable.dialog_corner_bg);
        // The card height is fixed at 155dp: 17.5dp plus the 60dp input at the top and the 45dp
        // button plus 17.5dp at the bottom use 140dp, which leaves 15dp between them.
        ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(dialogWidth,
                DisplayUtils.dpToPx(155.0F));
        // Constraining all four edges to the parent (id 0) centers the card.
        clp.topToTop = 0;
        clp.bottomToBottom = 0;
        clp.leftToLeft = 0;
        clp.rightToRight = 0;
        // A bottom margin shrinks the space the card is centered in, which lifts it by half the
        // margin; e.g. a 2000px-tall screen gives a 600px margin and moves the card up 300px.
        clp.bottomMargin = (int) (DisplayUtils.getScreenHeight() * 0.3);
        // An explicit id is needed so the close icon below can constrain topToBottom to this card.
        contentLayout.setId(1001);
        root.addView(contentLayout, clp);



        EditText et = new EditText(getContext());
        et.setHint("Folder Name");
        et.setHintTextColor(0xFF999999);
        et.setTextColor(0xFF000000);
        et.setGravity(Gravity.CENTER);
        et.setTextSize(16);
        ViewUtils.setRoundBackground(et, DisplayUtils.dpToPx(6.0F), 0xFFE5E5E5);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60.0F));
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        flp.leftMargin = DisplayUtils.dpToPx(15.0F);
        flp.rightMargin = DisplayUtils.dpToPx(15.0F);
        flp.topMargin = DisplayUtils.dpToPx(17.5f);
        contentLayout.addView(et, flp);
        editText = et;


        TextView confirm = new TextView(getContext());
        confirm.setText("Create");
        confirm.setTextColor(0xFFFFFFFF);
        confirm.setTextSize(16);
        confirm.setGravity(Gravity.CENTER);
        ViewUtils.setRoundBackground(confirm, DisplayUtils.dpToPx(22.5f), 0xFF000000);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45.0F));
        // BOTTOM gravity pins the confirm button to the lower edge of the card.
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.leftMargin = DisplayUtils.dpToPx(15.0F);
        flp.rightMargin = DisplayUtils.dpToPx(15.0F);
        flp.bottomMargin = DisplayUtils.dpToPx(17.5f);
        contentLayout.addView(confirm, flp);
        confirm.setOnClickListener(this::onConfirmClick);


        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.btn_delete);
        delete.setScaleType(ImageView.ScaleType.CENTER);
        // The 40dp close icon sits centered horizontally, 7dp under the card, and acts as cancel.
        clp = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(40.0F), DisplayUtils.dpToPx(40.0F));
        clp.topToBottom = contentLayout.getId();
        clp.leftToLeft = 0;
        clp.rightToRight = 0;
        clp.topMargin = DisplayUtils.dpToPx(7.0F);
        root.addView(delete, clp);
        delete.setOnClickListener(this::onCancelClick);

        return root;
    }


    @Override
    public void show() {
        super.show();

        // Delayed 100ms so the dialog window is up before focus and the soft keyboard are
        // requested.
        ThreadUtils.postDelayed(this::showKeyboard, 100L);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss while editText is still attached, because
        // hideSoftInputFromWindow needs its window token.
        hideKeyboard();
        super.dismiss();
    }

    public void setCallback(InputListener callback) {
        this.callback = callback;
    }
}
