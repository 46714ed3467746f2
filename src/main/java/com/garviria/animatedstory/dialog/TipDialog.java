/*
 * Stores three texts at construction and applies them when BaseDialog builds the content; the
 * subclasses for a cancelled download, a failed download and a missing purchase only pass fixed
 * texts.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogCommonTipBinding;
import com.person.hgylib.view.BaseDialog;

/**
 * A notice with a title, a text and one button that closes it; an empty button text keeps the
 * layout's own.
 */
public class TipDialog extends BaseDialog {
    private final String title;
    private final String tip;
    private final String buttonText;

    public TipDialog(Context context, String title, String tip, String buttonText) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.tip = tip;
        this.buttonText = buttonText;
    }

    @Override
    public View createContentView() {
        DialogCommonTipBinding binding = DialogCommonTipBinding.inflate(LayoutInflater.from(getContext()));
        binding.titleText.setText(title);
        binding.tipText.setText(tip);
        // Only a null or empty button text keeps the layout's own text; title and tip are set as
        // given.
        if (!TextUtils.isEmpty(buttonText)) {
            binding.tvBtn.setText(buttonText);
        }
        binding.tvBtn.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
