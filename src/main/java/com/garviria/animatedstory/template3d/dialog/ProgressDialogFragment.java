/*
 * DialogFragment that shows a message and one option button; tapping the button runs the cancel
 * callback and then dismisses. Until the view binding exists the message waits in a field, and
 * after that it is written straight to the TextView. It is kept across recreation through instance
 * state. setProgress rewrites the message as a percentage, and onDismiss releases the binding and
 * callback.
 */
package com.garviria.animatedstory.template3d.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garviria.animatedstory.databinding.ThreedimenDialogCommonOneOptionBinding;

public class ProgressDialogFragment extends DialogFragment {

    private String message;
    private Runnable cancelCallback;
    private ThreedimenDialogCommonOneOptionBinding binding;

    /**
     * The fragment framework needs this no-argument constructor to recreate the fragment. After
     * recreation the message comes from saved state and there is no cancel callback.
     */
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message, Runnable cancel) {
        this.message = message;
        this.cancelCallback = cancel;
    }

    private void setupViews() {
        // The callback runs before the dismiss. dismissAllowingStateLoss also works after state
        // has been saved, where a plain dismiss would throw.
        binding.optionText.setOnClickListener(v -> {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
            dismissAllowingStateLoss();
        });
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            binding.contentText.setText(message);
        }
    }

    /**
     * Null or empty messages are ignored. Once the view exists the text goes only to the TextView,
     * so the field can fall behind the text on screen.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (binding != null) {
                binding.contentText.setText(message);
            } else {
                this.message = message;
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        // A progress of 42 gives "Generating video…  42%", with two spaces before the number.
        setMessage("Generating video…" + String.format("  %d%%", progress));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the constructor's message when the saved bundle has no "message" key.
            message = savedInstanceState.getString("message", message);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the text on screen while the view exists, because setMessage stops updating the
        // field after that point.
        outState.putString("message", binding != null ? binding.contentText.getText().toString() : message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog. Removing the title and
        // making the window background transparent lets the layout draw its own frame.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        binding = ThreedimenDialogCommonOneOptionBinding.inflate(inflater);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // With the binding cleared, later setMessage calls go back to storing into the field, and
        // the cancel callback can no longer run.
        binding = null;
        cancelCallback = null;
    }
}
