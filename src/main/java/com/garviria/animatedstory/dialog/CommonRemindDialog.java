/*
 * Chained setters take an optional label and a confirm callback before the dialog is shown. The
 * tick state lives in neverRemind and flips when the whole remind row is tapped. The preference is
 * written only on confirm, so ticking the box and then pressing No records nothing.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogCommonRemindBinding;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.person.hgylib.view.BaseDialog;

/**
 * Asks to confirm an action, with a "don't remind me again" row: when it is ticked and the user
 * confirms, the preference key is set to true, which the callers check before showing it.
 */
public class CommonRemindDialog extends BaseDialog {
    private final String neverRemindKey;
    private String label;
    private View.OnClickListener yesListener;
    /**
     * Starts false for every new dialog; the saved preference is not read back here.
     */
    private boolean neverRemind;

    public CommonRemindDialog(Context context, String neverRemindKey) {
        super(context, R.style.CommonDialog);
        this.neverRemindKey = neverRemindKey;
    }

    public CommonRemindDialog setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Same as setLabel.
     */
    public CommonRemindDialog setTitleText(String title) {
        return setLabel(title);
    }

    public CommonRemindDialog setYesClickListener(View.OnClickListener listener) {
        this.yesListener = listener;
        return this;
    }

    /**
     * Same as setYesClickListener.
     */
    public CommonRemindDialog setOnConfirmListener(View.OnClickListener listener) {
        return setYesClickListener(listener);
    }

    @Override
    public View createContentView() {
        DialogCommonRemindBinding binding = DialogCommonRemindBinding.inflate(LayoutInflater.from(getContext()));
        // With no label, the layout's own text stays.
        if (label != null) {
            binding.tvLabel.setText(label);
        }
        binding.ivRemind.setSelected(neverRemind);
        binding.llRemind.setOnClickListener(v -> {
            neverRemind = !neverRemind;
            binding.ivRemind.setSelected(neverRemind);
        });
        binding.btNo.setOnClickListener(v -> dismiss());
        binding.btYes.setOnClickListener(v -> {
            if (neverRemind) {
                // Only ever writes true; nothing here clears the key again.
                PreferenceHelper.putBoolean(neverRemindKey, true);
            }
            // The dialog is closed before the callback runs.
            dismiss();
            if (yesListener != null) {
                yesListener.onClick(v);
            }
        });
        return binding.getRoot();
    }
}
