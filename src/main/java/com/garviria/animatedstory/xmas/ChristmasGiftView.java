/*
 * Wiggles an image view through a short sequence of rotation angles every two seconds while a
 * festive period lasts. start() builds a CountDownTimer with no practical end, and each tick
 * advances the step field. angleForStep turns each step into a rotation, and stopRotation cancels
 * the timer and sets the rotation back to zero. When XmasManager reports the period is over, a
 * tick hides the view and cancels its own timer.
 */
package com.garviria.animatedstory.xmas;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garviria.animatedstory.billing.XmasManager;

public class ChristmasGiftView extends AppCompatImageView {

    private CountDownTimer rotateTimer;

    private int step;
    private long startTimeMillis;
    private long lastStepTimeMillis;

    /**
     * Integer division gives 41 ms per tick, about 24 ticks a second.
     */
    private static final long FRAME_DELAY_MS = 1000 / 24;
    private static final long ROTATE_CYCLE_MS = 2000;
    public static final String TAG = "XmasTreeAnimView";

    public ChristmasGiftView(Context context) {
        super(context);
    }

    public ChristmasGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Steps 0 to 3 give 0, 8, 0 and -8 degrees; steps 4 and 5 and any other value fall through to
     * 0.
     */
    private int angleForStep(int step) {
        switch (step) {
            case 0:
                return 0;
            case 1:
                return 8;
            case 2:
                return 0;
            case 3:
                return -8;
        }
        return 0;
    }

    // 开始滚动
    private void startRotation() {
        if (rotateTimer != null) {
            rotateTimer.cancel();
            rotateTimer = null;
        }

        startTimeMillis = System.currentTimeMillis();
        lastStepTimeMillis = startTimeMillis;
        // Long.MAX_VALUE as the total means the timer runs until it is cancelled rather than
        // reaching onFinish.
        rotateTimer = new CountDownTimer(Long.MAX_VALUE, FRAME_DELAY_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentTimeMillis = System.currentTimeMillis();
                // Once ROTATE_CYCLE_MS has passed, a new wiggle starts at step 0. Between cycles,
                // step goes up by one each tick, and at 6 it parks at -1, where no rotation is
                // set. A trace after a reset: steps 0,1,2,3,4,5 give 0, 8, 0, -8, 0, 0 degrees,
                // then -1 until the two seconds are up. Because step starts at 0, the first wiggle
                // plays straight away.
                if (currentTimeMillis - lastStepTimeMillis >= ROTATE_CYCLE_MS) {
                    lastStepTimeMillis = currentTimeMillis;
                    step = 0;
                } else if (step >= 0) {
                    step++;
                }
                if (step >= 6) {
                    step = -1;
                }
                if (step >= 0) {
                    setRotation(angleForStep(step));
                }
                if (!XmasManager.getInstance().isInXmasPeriod()) {
                    setVisibility(View.INVISIBLE);
                    rotateTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                stopRotation();
            }
        };
        rotateTimer.start();
    }

    public void start() {
        startRotation();
    }

    public void stopRotation() {
        if (rotateTimer != null) {
            rotateTimer.cancel();
            rotateTimer = null;
        }
        setRotation(0);
    }
}
