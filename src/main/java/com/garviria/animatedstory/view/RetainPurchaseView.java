/*
 * An overlay offering a free VIP trial, inflated from a layout, with a back button and a trial
 * button that report to a RetainPurchaseViewCallback. Only the constructor that takes a callback
 * builds the content. The back button starts invisible and is faded in by showBackBtn during the
 * second half of a two-second animation.
 */
package com.garviria.animatedstory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;

public class RetainPurchaseView extends RelativeLayout {

    private ImageView imageViewBack;
    private TextView textViewFreeTrailBtn;
    private TextView textViewMessage;

    private RetainPurchaseViewCallback callback;

    public RetainPurchaseView(Context context, RetainPurchaseViewCallback callback) {
        super(context);
        initView();
        // Assigned after initView, but the click listeners read the field when clicked, so clicks
        // still reach this callback.
        this.callback = callback;
    }

    public RetainPurchaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RetainPurchaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_retain_purchase, this);
        // consume clicks so they don't reach views underneath
        setOnClickListener(view -> {

        });
        imageViewBack = findViewById(R.id.iv_btn_cancel);
        textViewFreeTrailBtn = findViewById(R.id.tv_btn_free_trail);
        textViewMessage = findViewById(R.id.tv_message);
        // INVISIBLE rather than GONE keeps the button's layout space, so the layout does not shift
        // when showBackBtn reveals it.
        imageViewBack.setVisibility(View.INVISIBLE);

        imageViewBack.setOnClickListener(view -> {
            if (callback != null){
                callback.onClickBack();
            }
        });

        textViewFreeTrailBtn.setOnClickListener(view -> {
            if (callback != null){
                callback.onClickFreeTrail();
            }
        });

        Spannable spannable = new SpannableString("You got a FREE VIP trial");
        // Characters 10 to 17 of the message, "FREE VIP", are colored; SPAN_EXCLUSIVE_INCLUSIVE
        // makes text inserted right after index 18 take the color too.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F94B29")), 10, 18,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textViewMessage.setText(spannable);
    }


    /**
     * For the first 1000 ms nothing changes; after that the button is made visible and its alpha
     * rises linearly, for example 0.5 at 1500 ms and 1.0 at 2000 ms.
     */
    public void showBackBtn() {
        ValueAnimator va = ValueAnimator.ofFloat(0,1);
        va.setDuration(2000);
        va.addUpdateListener(valueAnimator -> {
            if (imageViewBack != null ){
                if (valueAnimator.getCurrentPlayTime() > 1000) {
                    if (imageViewBack.getVisibility() == View.INVISIBLE){
                        imageViewBack.setVisibility(View.VISIBLE);
                    }
                    float alpha = (valueAnimator.getCurrentPlayTime() - 1000) / 1000f;
                    imageViewBack.setAlpha(alpha);
                }
            }
        });
        va.start();
    }

    public interface RetainPurchaseViewCallback {
        void onClickBack();
        void onClickFreeTrail();
    }
}
