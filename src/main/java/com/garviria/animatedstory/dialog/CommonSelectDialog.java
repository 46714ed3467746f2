/*
 * Every text and the listener come in through the constructor and are put on the bound view when
 * BaseDialog asks for content. Each button first dismisses and then calls its own listener method,
 * so the listener always sees the dialog closed. With a null listener, both buttons still close
 * it.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogCommonSelectBinding;
import com.person.hgylib.view.BaseDialog;

/**
 * A title, a message and two choices; either choice closes the dialog and is passed on.
 */
public class CommonSelectDialog extends BaseDialog {

    public interface SelectListener {
        void onFirstClick();

        void onSecondClick();
    }

    private final String title;
    private final String message;
    private final String firstText;
    private final String secondText;
    private final SelectListener listener;

    public CommonSelectDialog(Context context, String title, String message, String firstText,
                              String secondText, SelectListener listener) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        DialogCommonSelectBinding binding = DialogCommonSelectBinding.inflate(LayoutInflater.from(getContext()));
        // Texts are set as given; a null text shows as empty.
        binding.titleText.setText(title);
        binding.messageText.setText(message);
        binding.selectButton1.setText(firstText);
        binding.selectButton2.setText(secondText);
        binding.selectButton1.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFirstClick();
            }
        });
        binding.selectButton2.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSecondClick();
            }
        });
        return binding.getRoot();
    }
}
