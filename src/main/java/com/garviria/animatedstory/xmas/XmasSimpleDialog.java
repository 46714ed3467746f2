/*
 * Full-screen success dialog. Close and confirm both call dismiss, and the dismiss listener
 * installed in onCreate forwards every dismissal to dismissCallback.
 */
package com.garviria.animatedstory.xmas;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogBllXmasSuccessBinding;

/**
 * Holiday purchase success: shows what the purchase unlocked. The close and confirm buttons
 * dismiss it; the dismiss callback runs however it is closed.
 */
public class XmasSimpleDialog extends Dialog {
    private Runnable dismissCallback;

    public XmasSimpleDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogBllXmasSuccessBinding binding = DialogBllXmasSuccessBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        binding.close.setOnClickListener(v -> dismiss());
        binding.btnCommit.setOnClickListener(v -> dismiss());
        // Installed in onCreate, which runs on first show, so any dismiss listener set from
        // outside before that is replaced here.
        setOnDismissListener(dialog -> {
            if (dismissCallback != null) {
                dismissCallback.run();
            }
        });
    }

    /**
     * Read only at dismissal, so it may be set before or after show; when it is null, nothing
     * runs.
     */
    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
