/*
 * Builds a full-screen modal confirmation dialog in code: a dimmed backdrop holding a centered
 * white card with a title, a primary button and a secondary button. Instances come only from
 * create, which stores the texts and the optional listener before the view is built, and
 * createContentView then reads those fields. Each button reports to the listener first and then
 * dismisses, so the listener runs while the dialog is still showing.
 */
package com.garviria.animatedstory.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class ConfirmDialog extends BaseDialog {
    public interface ConfirmListener {
        void onDone();
        void onCancel();
    }

    private String title;
    private String doneText;
    private String cancelText;
    /**
     * Card width is the smaller of 300dp and 84% of the screen width, fixed when the dialog object
     * is constructed; e.g. if dpToPx(300) is 900 on a 1000px-wide screen, min(900, 840.0) gives
     * 840.
     */
    private int dialogWidth = (int) Math.min(DisplayUtils.dpToPx(300.0F), DisplayUtils.getScreenWidth() * 0.84);
    private ConfirmListener listener;


    /**
     * Private so callers go through create, which fills the text and listener fields.
     */
    private ConfirmDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public static ConfirmDialog create(Context context, String title, String done, String cancel, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.title = title;
        dialog.doneText = done;
        dialog.cancelText = cancel;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * A null listener is allowed; the press then only dismisses.
     */
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }
    /**
     * Same order as onCancelClick: notify first, then dismiss.
     */
    private void onDoneClick(View v) {
        if (listener != null) {
            listener.onDone();
        }
        dismiss();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View createContentView() {
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        // The 0x99 alpha darkens whatever is behind the dialog at about 60% opacity.
        root.setBackgroundColor(0x99000000);
        // Consuming every touch also means a tap on the backdrop does not close the dialog.
        root.setOnTouchListener((v, event) -> {
            // prevent click through
            return true;
        });

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setRoundBackground(container, DisplayUtils.dpToPx(10.0F), 0xFFFFFFFF);
        // Centered in the full-screen root at dialogWidth wide; its height follows the title and
        // the two buttons.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(dialogWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        root.addView(container, frameLayoutParams);


        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DisplayUtils.dpToPx(44.0F);
        llp.leftMargin = DisplayUtils.dpToPx(42.0F);
        llp.rightMargin = DisplayUtils.dpToPx(42.0F);
        container.addView(textView, llp);


        TextView done = new TextView(getContext());
        done.setText(doneText);
        done.setTextColor(0xFFFFFFFF);
        done.setTextSize(16);
        done.setGravity(Gravity.CENTER);
        // A 22.5dp radius is half of the 45dp height, which gives fully rounded ends.
        ViewUtils.setRoundBackground(done, DisplayUtils.dpToPx(22.5f), 0xFF000000);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45.0F));
        llp.topMargin = DisplayUtils.dpToPx(28.0F);
        llp.leftMargin = DisplayUtils.dpToPx(15.0F);
        llp.rightMargin = DisplayUtils.dpToPx(15.0F);
        container.addView(done, llp);
        done.setOnClickListener(this::onDoneClick);

        TextView cancel = new TextView(getContext());
        cancel.setText(cancelText);
        cancel.setTextColor(0xFF666666);
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        ViewUtils.setRoundBackground(cancel, DisplayUtils.dpToPx(22.5f), 0xFFE5E5E5);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45.0F));
        llp.topMargin = DisplayUtils.dpToPx(10.0F);
        llp.leftMargin = DisplayUtils.dpToPx(15.0F);
        llp.rightMargin = DisplayUtils.dpToPx(15.0F);
        // Only the last button carries a bottom margin, and that margin sets the space under it
        // inside the card.
        llp.bottomMargin = DisplayUtils.dpToPx(20.0F);
        container.addView(cancel, llp);
        cancel.setOnClickListener(this::onCancelClick);

        return root;
    }

}
