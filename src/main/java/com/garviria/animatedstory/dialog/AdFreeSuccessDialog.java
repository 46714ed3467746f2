/*
 * Builds the view from a generated binding each time BaseDialog asks for content; the dialog keeps
 * no state of its own.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogAdFreeTemplateSuccessBinding;
import com.person.hgylib.view.BaseDialog;

/**
 * Confirms that watching the ad unlocked the template; OK closes it.
 */
public class AdFreeSuccessDialog extends BaseDialog {

    public AdFreeSuccessDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public View createContentView() {
        DialogAdFreeTemplateSuccessBinding binding = DialogAdFreeTemplateSuccessBinding.inflate(LayoutInflater.from(getContext()));
        // Closing is the only action, so the caller is told nothing back.
        binding.btnOK.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
