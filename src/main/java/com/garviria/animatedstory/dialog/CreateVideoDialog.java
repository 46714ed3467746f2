/*
 * A percent text that callers update while media is prepared, and a cancel button that hands the
 * tap to the listener before closing. The dialog cannot be cancelled by back or outside taps.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogCreateVideoBinding;
import com.person.hgylib.view.BaseDialog;

/**
 * Progress of preparing the picked media for a video, with a cancel button.
 */
public class CreateVideoDialog extends BaseDialog {

    public interface CancelListener {
        void onCancel();
    }

    private DialogCreateVideoBinding binding;
    private CancelListener listener;

    public CreateVideoDialog(Context context) {
        super(context, R.style.CommonDialog);
        setCancelable(false);
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        binding = DialogCreateVideoBinding.inflate(LayoutInflater.from(getContext()));
        binding.btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        // Starts at 0% until the first update arrives.
        updateProgress(0);
        return binding.getRoot();
    }

    /**
     * May be called from any thread.
     */
    public void updateProgress(int percent) {
        // Calls made before the content view exists are dropped, not queued.
        if (binding == null) {
            return;
        }
        // Posting to the view moves the text change onto its UI thread; each post keeps its own
        // percent value.
        binding.tvDownload.post(() -> binding.tvDownload.setText(percent + "%"));
    }
}
