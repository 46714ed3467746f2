/*
 * Shows the time left in the promotion as day, hour, minute and second fields, refreshed from
 * XmasManager every half second. Each constructor calls initViews to inflate the binding and fetch
 * the manager, and that must happen before startTimer. startTimer runs an open-ended
 * CountDownTimer until stopTimer cancels it. setOnTimeOut supplies the callback that runs when no
 * time remains.
 */
package com.garviria.animatedstory.xmas;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.databinding.ViewXmasCountDownBinding;

public class XmasCountDownView extends FrameLayout {
    private CountDownTimer countDownTimer;
    ViewXmasCountDownBinding binding;

    private Runnable onTimeOut;
    private XmasManager promotionManager;


    public XmasCountDownView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public XmasCountDownView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public XmasCountDownView(@NonNull Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void initViews(Context context) {
        binding = ViewXmasCountDownBinding.inflate(LayoutInflater.from(context), this, true);
        promotionManager = XmasManager.getInstance();
    }


    public void startTimer() {
        // Ticks every 500 ms with Long.MAX_VALUE as the total, so the timer runs until stopTimer
        // is called.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Once no time remains, every later tick calls onTimeOut and returns early, so the
                // fields keep their last values.
                if (promotionManager.getRemainingMillis() <= 0) {
                    if (onTimeOut != null) {
                        onTimeOut.run();
                    }
                    return;
                }

                long remainingDays = promotionManager.getRemainingDays();

                // When days reach zero or below, the day group is hidden; the other three fields
                // keep updating.
                if (remainingDays <= 0) {
                    binding.groupDay.setVisibility(View.GONE);
                }

                // Values are shown without zero padding, for example 7 rather than 07.
                binding.txtDay.setText("" + promotionManager.getRemainingDays());
                binding.txtHrs.setText("" + promotionManager.getRemainingHours());
                binding.txtMin.setText("" + promotionManager.getRemainingMinutes());
                binding.txtSec.setText("" + promotionManager.getRemainingSeconds());
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }


    public void setOnTimeOut(Runnable onTimeOut) {
        this.onTimeOut = onTimeOut;
    }
}
