/*
 * Sizes the offer card in onCreate and animates it in show(). setPromoMaxHeight therefore has to
 * be called before the first show, and setPromoOffset before show, because the posted animation
 * reads the offsets. The promo listener is read only at click time, so it can be set at any point.
 */
package com.garviria.animatedstory.xmas;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.DialogXmasDiscountViewBinding;

/**
 * Holiday discount offer. The offer card grows out of the point given by setPromoOffset (the gift
 * icon) and is at most setPromoMaxHeight tall; its buy button runs the promo click listener, the
 * back button closes the dialog.
 */
public class XmasPromoDialog extends Dialog {
    /**
     * In milliseconds, as passed to the view property animator.
     */
    private static final long GROW_DURATION = 300;

    private DialogXmasDiscountViewBinding binding;
    private Runnable promoClickListener;
    private float offsetX;
    private float offsetY;
    /**
     * 0 or less means no cap is applied.
     */
    private int maxHeight;

    public XmasPromoDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogXmasDiscountViewBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> dismiss());
        binding.btnCommit.setOnClickListener(v -> {
            if (promoClickListener != null) {
                promoClickListener.run();
            }
        });
        if (maxHeight > 0) {
            ViewGroup.LayoutParams lp = binding.scaleGroup.getLayoutParams();
            // A negative height is MATCH_PARENT or WRAP_CONTENT, and it is capped as well. For
            // example, with a cap of 600, a fixed 800 becomes 600 and a fixed 400 is kept.
            if (lp.height > maxHeight || lp.height < 0) {
                lp.height = maxHeight;
                binding.scaleGroup.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted so that layout has run and getLeft and getTop hold the card's real position.
        binding.scaleGroup.post(() -> {
            // The offset is taken in the card's parent's coordinates and made relative to the
            // card. For example, offsetX 500 with left 40 gives pivotX 460.
            binding.scaleGroup.setPivotX(offsetX - binding.scaleGroup.getLeft());
            binding.scaleGroup.setPivotY(offsetY - binding.scaleGroup.getTop());
            binding.scaleGroup.setScaleX(0f);
            binding.scaleGroup.setScaleY(0f);
            binding.scaleGroup.animate().scaleX(1f).scaleY(1f).setDuration(GROW_DURATION).start();
        });
    }

    public void setPromoOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setPromoMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setPromoClickListener(Runnable promoClickListener) {
        this.promoClickListener = promoClickListener;
    }
}
