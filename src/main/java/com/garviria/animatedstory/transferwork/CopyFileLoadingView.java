/*
 * Progress overlay for the first-batch copy in TransferWorkManager. It shows "done/total" and
 * starts the copy on a background thread through observeProgress. It animates the counter toward
 * each reported value and calls the listener once the counter reaches the total, or as soon as the
 * user cancels. The cancel button stays hidden until a timer shows it.
 */
package com.garviria.animatedstory.transferwork;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ThreadUtils2;

public class CopyFileLoadingView extends RelativeLayout {
    private CopyCompleteListener callback;
    private TextView messageView;
    private TextView cancelButton;
    private ValueAnimator progressAnimator;
    /**
     * Counter currently on screen. Each animation starts from it, so successive reports continue
     * without jumping back.
     */
    private int progress;

    private CountDownTimer hideTimer;


    /**
     * Only this constructor inflates and wires the views. The attribute constructors leave the
     * fields null, and the null checks in the timer and animator cover that case.
     */
    public CopyFileLoadingView(Context context, CopyCompleteListener callback) {
        super(context);
        this.callback = callback;
        initView();

    }

    public CopyFileLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyFileLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void startHideTimer() { // 3s 后显示取消按钮
        // The interval equals the total time, so only onFinish does anything.
        hideTimer = new CountDownTimer(3000L, 3000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (cancelButton != null) {
                    cancelButton.setVisibility(VISIBLE);
                }
            }
        };
        hideTimer.start();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_splash_activty_copy_work_loading, this);
        messageView = findViewById(R.id.tv_copy_message);
        cancelButton = findViewById(R.id.tv_btn_cancel);
        // Count shown before the first report: the pending first-batch size, or 30 when that list
        // is null or empty.
        int total = 30;
        if (TransferWorkManager.getInstance().getFirstFiles() != null &&
                TransferWorkManager.getInstance().getFirstFiles().size() > 0)
            total = TransferWorkManager.getInstance().getFirstFiles().size();

        messageView.setText(0 + "/" + total);

        // The flag is checked by backupFirstFiles before each file, so copying stops at the next
        // file. Completion is reported right away without waiting for that.
        cancelButton.setOnClickListener(view -> {
            // 取消拷贝
            TransferWorkManager.getInstance().setCancelled(true);
            if (callback != null) {
                callback.onCopyDone();
            }
        });

        cancelButton.setVisibility(INVISIBLE);
        startHideTimer();
    }


    @SuppressLint("SetTextI18n")
    private void animateProgress(int finalTotal, int newProgress) {
        // A newer report replaces a running animation, which then resumes from whatever progress
        // value it had reached.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        // For example, a progress of 3 followed by a report of 5 counts through 3, 4, 5 over 500
        // ms.
        progressAnimator = ValueAnimator.ofInt(progress, newProgress);
        progressAnimator.addUpdateListener(valueAnimator -> {
            progress = (int) valueAnimator.getAnimatedValue();
            if (messageView != null) {
                messageView.setText(progress + "/" + finalTotal);
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also runs after a cancel. The progress check keeps completion
                // from firing unless the counter actually reached the total, which the final
                // report from backupFirstFiles supplies.
                if (progress == finalTotal && callback != null) {
                    callback.onCopyDone();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        progressAnimator.setDuration(500);
        progressAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    public void observeProgress() {
        // Reports arrive through notifyProgress, which posts them with
        // ThreadUtils2.runOnMainThread.
        ThreadUtils2.runInBackground(() -> TransferWorkManager.getInstance().backupFirstFiles((total, progress) -> animateProgress(total, progress))
        );
    }


    public interface CopyCompleteListener {
        void onCopyDone();
    }

}
