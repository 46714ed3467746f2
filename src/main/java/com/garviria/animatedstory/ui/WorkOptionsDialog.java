package com.garviria.animatedstory.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.ContinueEditDialogBinding;

/**
 * Asks whether to continue the work that was being edited when the app last closed: yes runs the
 * continue listener, no the discard listener; either closes the dialog.
 */
public class WorkOptionsDialog extends Dialog {
    private View.OnClickListener onContinueListener;
    private View.OnClickListener onDiscardListener;

    public WorkOptionsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContinueEditDialogBinding binding = ContinueEditDialogBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        setCancelable(false);
        binding.btnYes.setOnClickListener(v -> {
            dismiss();
            if (onContinueListener != null) {
                onContinueListener.onClick(v);
            }
        });
        binding.btnNo.setOnClickListener(v -> {
            dismiss();
            if (onDiscardListener != null) {
                onDiscardListener.onClick(v);
            }
        });
    }

    public WorkOptionsDialog setOnContinueListener(View.OnClickListener onContinueListener) {
        this.onContinueListener = onContinueListener;
        return this;
    }

    public WorkOptionsDialog setOnDiscardListener(View.OnClickListener onDiscardListener) {
        this.onDiscardListener = onDiscardListener;
        return this;
    }
}
