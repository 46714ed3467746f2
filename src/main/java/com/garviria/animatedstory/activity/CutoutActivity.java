/*
 * Shows a picked image, sweeps a scan line over it while a segmentation mask is computed off the
 * main thread, then reveals the cut-out and returns a result to the caller. onCreate reads the
 * intent extras and calls startCutout. startCutout decodes the image in the background, builds the
 * display on the main thread and starts a second background task for the mask. startMoveAnimation
 * repeats scan passes until maskReady is set, and then startRevealAnimation plays once. Bitmaps
 * pass to other screens through the BitmapCache singleton: the first slot holds the source and the
 * second holds the mask. The result comes either from applyCutout or from EraserActivity via
 * onActivityResult.
 */
package com.garviria.animatedstory.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.BitmapCache;
import com.garviria.animatedstory.dialog.DownloadCancelDialog;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.view.cutout_display.CutoutDisplayView;
import com.prilaren.jni.segment.SegmentHelper;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.BaseActivity;

import java.io.File;

import app.analytics.AnalyticsTracker;

public class CutoutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBtnBack;
    private TextView tvBtnAddToTemplate;
    private View viewTopNavSelector;
    private TextView tvTopNav1;
    private TextView tvTopNav2;
    private RelativeLayout rlContain;
    private View viewMask;

    private DownloadCancelDialog cutoutState;

    private String imagePath;
    private CutoutDisplayView cutoutView;

    /**
     * Reused for every scan pass and for the reveal; each start call replaces it with a new
     * animator.
     */
    private ValueAnimator moveAnimator;
    private ValueAnimator tabAnimator;

    private boolean watchAd;
    private ImageView animLine;

    /**
     * Length of one pass in milliseconds; the update listeners also divide play time by it to get
     * their own 0..1 progress.
     */
    private final long animDuration = 1500;
    /**
     * Top and bottom positions of the scan line over the fitted image, set in setupDisplay.
     */
    private float startY, endY;
    /**
     * True while the tab indicator slides; switchTab ignores taps in that time.
     */
    private boolean tabAnimating;
    /**
     * Request code that onActivityResult matches against the eraser screen's result.
     */
    private final int requestEraser = 3003;

    /**
     * 0 is the original-image tab and 1 is the cut-out tab; updateTabs and applyCutout branch on
     * it.
     */
    private int currentTab = 0;

    /**
     * Passed through to EraserActivity as the "extra type" extra.
     */
    private int cutoutType = 0;

    /**
     * Written by the mask thread and read when each scan pass ends, to decide between another pass
     * and the reveal.
     */
    private boolean maskReady = false;

    /**
     * Counts finished passes; its parity sets the direction of the next pass, e.g. 0 runs top to
     * bottom and 1 runs bottom to top.
     */
    private int flipCount = 0;

    /**
     * Makes startCutout run at most once per instance.
     */
    private boolean started = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cutout_acticity);

        findViews();

        imagePath = getIntent().getStringExtra("path");

        cutoutType = getIntent().getIntExtra("cutoutType", 0);

        watchAd = getIntent().getBooleanExtra("watchAd", false);

        startCutout();
    }

    private void startCutout() {
        if (started) return;
        started = true;

        // Without a path there is nothing to decode, so the screen closes with no result.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        ThreadUtils2.runInBackground(() -> {
            Bitmap srcBmp = BitmapUtils3.decodeBitmapLimited(imagePath);

            // A failed or empty decode also closes the screen, and finish is posted to the main
            // thread.
            if (srcBmp == null || srcBmp.isRecycled() || srcBmp.getWidth() == 0) {
                ThreadUtils2.runOnMainThread(this::finish);
                return;
            }

            if (rlContain == null) return;

            // Posting to rlContain defers the work until the container is laid out, so
            // setupDisplay reads real width and height values.
            rlContain.post(() -> {
                setupDisplay(srcBmp);
                startMoveAnimation();

                ThreadUtils2.runInBackground(() -> {
                    // Segmentation runs on another background thread while the scan animation
                    // loops on the main thread.
                    Bitmap maskBmp = SegmentHelper.segmentFromAsset(srcBmp);
                    // maskReady is set before the recycled check, so the scan loop still moves on
                    // to the reveal when the mask is dropped.
                    maskReady = true;
                    AnalyticsTracker.logEvent("抠图_编辑页_抠图完成");
                    if (maskBmp.isRecycled()) return;

                    BitmapCache.getInstance().setSecondBitmap(maskBmp);
                    ThreadUtils2.runOnMainThread(() -> cutoutView.setBitmapMask(maskBmp));
                });
            });
        });
    }

    /**
     * Runs one scan pass. On end or cancel it bumps flipCount and then starts another pass or,
     * once the mask is ready, the reveal.
     */
    private void startMoveAnimation() {
        float y1 = startY;
        float y2 = endY;

        // every other pass the scan line runs the opposite way
        if (flipCount % 2 == 1) {
            float temp = y1;
            y1 = y2;
            y2 = temp;
        }

        moveAnimator = ValueAnimator.ofFloat(y1, y2);
        moveAnimator.setDuration(animDuration);

        final float finalY1 = y1;
        final float finalY2 = y2;

        moveAnimator.addUpdateListener(animation -> {
            // Progress comes from play time over animDuration rather than the animator's own
            // value, then gets cubic easing; e.g. at 375 ms t is 0.25, eased to 0.0625, so the
            // line sits 6.25% of the way along.
            float y = (float) animation.getCurrentPlayTime() / (float) animDuration;
            y = easedLerp(finalY1, finalY2, y);

            if (animLine != null)
                animLine.setY(y);
        });

        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flipCount++;
                if (!maskReady) {
                    startMoveAnimation();
                } else {
                    startRevealAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                flipCount++;
                if (!maskReady) {
                    startMoveAnimation();
                } else {
                    startRevealAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        moveAnimator.start();
    }

    /**
     * Same travel rule as a scan pass, but each frame also sets how much of the cut-out the
     * display view shows.
     */
    private void startRevealAnimation() {
        float y1 = startY;
        float y2 = endY;

        if (flipCount % 2 == 1) {
            float temp = y1;
            y1 = y2;
            y2 = temp;
        }

        moveAnimator = ValueAnimator.ofFloat(y1, y2);
        moveAnimator.setDuration(animDuration);

        final float finalY1 = y1;
        final float finalY2 = y2;

        moveAnimator.addUpdateListener(animation -> {
            float y = (float) animation.getCurrentPlayTime() / (float) animDuration;
            float easedY = easedLerp(finalY1, finalY2, y);

            if (animLine != null)
                animLine.setY(easedY);

            // The second argument is 0 on even passes and 1 on odd ones, so it matches the
            // direction the line is moving.
            if (cutoutView != null)
                cutoutView.setShowPercent(easeInOutCubic(y), flipCount % 2 == 0 ? 0 : 1);
        });

        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animLine != null)
                    animLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both finish the reveal: hide the line, bring back the eraser bar,
                // show the full cut-out and hide the input-blocking mask view.
                if (animLine != null)
                    animLine.setVisibility(View.INVISIBLE);

                if (cutoutView != null) {
                    cutoutView.showEraserBottom();
                    cutoutView.setShowPercent(1.0f, 0);
                }

                if (viewMask != null)
                    viewMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animLine != null)
                    animLine.setVisibility(View.INVISIBLE);

                if (cutoutView != null) {
                    cutoutView.showEraserBottom();
                    cutoutView.setShowPercent(1.0f, 0);
                }

                if (viewMask != null)
                    viewMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        moveAnimator.start();
    }

    /**
     * Returns to the caller with the image path. From the cut-out tab with a live mask, it also
     * writes the mask to a PNG and adds its name and a rect.
     */
    private void applyCutout() {
        Intent data = new Intent(this, EditActivity.class);
        data.putExtra("path", imagePath);

        // The display view's current mask replaces whatever the cache held, so the check below
        // tests the shown mask.
        BitmapCache.getInstance().setSecondBitmap(cutoutView.getBitmapMask());

        if (currentTab == 1 && BitmapCache.getInstance().getSecondBitmap() != null && !BitmapCache.getInstance().getSecondBitmap().isRecycled()) {
            showLoading(true);
            ThreadUtils2.runInBackground(() -> {
                // A timestamped name keeps successive saves in the temp directory apart.
                String maskFileName = "cutout_" + System.currentTimeMillis() + ".png";
                File maskFile = new File(FileUtils.tempDir, maskFileName);

                // faceRect starts as the full mask bounds, e.g. 0,0 to 960,480, and is passed to
                // detectLargestOpaqueRegion before going out as "rect".
                LayoutUtils.FloatRect faceRect = new LayoutUtils.FloatRect(0, 0, BitmapCache.getInstance().getSecondBitmap().getWidth(), BitmapCache.getInstance().getSecondBitmap().getHeight());
                BitmapUtils3.detectLargestOpaqueRegion(BitmapCache.getInstance().getSecondBitmap(), faceRect);
                com.prilaren.utils.FileUtil.saveBitmap(BitmapCache.getInstance().getSecondBitmap(), maskFile.getAbsolutePath());

                // Only the file name goes in the extra, so the receiver has to resolve it against
                // FileUtils.tempDir.
                data.putExtra("maskFile", maskFileName);
                data.putExtra("rect", faceRect);


                ThreadUtils2.runOnMainThread(() -> {
                    AnalyticsTracker.logEvent("抠图_编辑页_抠图完成_cutout_添加到模板上");
                    showLoading(false);
                    setResult(RESULT_OK, data);
                    finish();
                });
            });
        } else {
            AnalyticsTracker.logEvent("抠图_编辑页_抠图完成_Original_添加到模板上");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Slides the tab indicator between 2dp and 100dp. currentTab changes only when the slide ends
     * or is cancelled, and then updateTabs refreshes the view. A tap on the current tab, or any
     * tap during a slide, does nothing.
     */
    private void switchTab(int tab, long duration) {
        if (currentTab != tab && !tabAnimating) {
            if (tab == 1) {
                tabAnimator = ValueAnimator.ofInt(DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(100));
            } else {
                tabAnimator = ValueAnimator.ofInt(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(2));
            }

            tabAnimator.setDuration(duration);

            tabAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                if (viewTopNavSelector != null)
                    viewTopNavSelector.setX(value);
            });

            tabAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tabAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tabAnimating = false;
                    currentTab = tab;
                    updateTabs();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tabAnimating = false;
                    currentTab = tab;
                    updateTabs();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            tabAnimator.start();
        }
    }

    /**
     * Invoked from the display view's callback. On the original tab the cached mask is cleared so
     * the eraser opens without one; on the cut-out tab the mask stays.
     */
    private void openEraser() {
        if (currentTab == 0) {
            BitmapCache.getInstance().setSecondBitmap(null);
        }

        Intent intent = new Intent(this, EraserActivity.class);
        intent.putExtra("extra type", cutoutType);
        startActivityForResult(intent, requestEraser);
    }

    /**
     * Fits the image inside the container less 40dp of width, keeping its aspect ratio. E.g. with
     * a 960x1200 space, a 2000x1000 image (ratio 2) gets 960x480, while a 1000x2000 image (ratio
     * 0.5) fails the width test since 0.8 >= 0.5 and gets 600x1200.
     */
    private void setupDisplay(Bitmap srcBmp) {
        cutoutView = new CutoutDisplayView(this, this::openEraser);

        int maxWidth = rlContain.getWidth() - DisplayUtils.dpToPx(40);
        int maxHeight = rlContain.getHeight();
        float ratio = srcBmp.getWidth() / (float) srcBmp.getHeight();


        int writeWidth = maxWidth;
        int writeHeight = (int) (maxWidth / ratio);

        if (maxWidth / (float) maxHeight >= ratio) {
            writeWidth = (int) (maxHeight * ratio);
            writeHeight = maxHeight;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(writeWidth, writeHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cutoutView.setLayoutParams(layoutParams);
        cutoutView.setBitmapSrc(srcBmp);
        cutoutView.setBackgroundColor(Color.TRANSPARENT);
        rlContain.addView(cutoutView);

        animLine = new ImageView(this);
        int lineHeight = DisplayUtils.dpToPx(5);
        // The line spans the screen width, less 10dp margins, so it crosses the whole image.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), lineHeight);
        lineParams.setMarginStart(DisplayUtils.dpToPx(10));
        lineParams.setMarginEnd(DisplayUtils.dpToPx(10));
        animLine.setLayoutParams(lineParams);
        animLine.setBackgroundResource(R.drawable.cutout_animation_line);

        animLine.setVisibility(View.INVISIBLE);
        rlContain.addView(animLine);

        // The image is centred, so its top is half the spare height down. E.g. maxHeight 1200,
        // writeHeight 480 and a 15px line give startY 360 and endY 825, which keeps the line
        // inside the image.
        startY = (maxHeight - writeHeight) / 2.0f;
        endY = startY + writeHeight - lineHeight;

        cutoutView.hideEraserBottom();

        // Duration 0 selects the cut-out tab at once, with no visible slide.
        switchTab(1, 0);

        BitmapCache.getInstance().setFirstBitmap(srcBmp);
    }

    /**
     * The mask view starts visible and is hidden only when the reveal ends. onClick has no branch
     * for it, so its listener just takes taps meant for the content below.
     */
    private void findViews() {
        ivBtnBack = findViewById(R.id.iv_btn_back);
        tvBtnAddToTemplate = findViewById(R.id.tv_btn_add_to_template);
        viewTopNavSelector = findViewById(R.id.view_top_nav_selector);
        tvTopNav1 = findViewById(R.id.tv_top_nav1);
        tvTopNav2 = findViewById(R.id.tv_top_nav2);
        rlContain = findViewById(R.id.rl_contain);
        viewMask = findViewById(R.id.view_mask);

        ivBtnBack.setOnClickListener(this);
        tvTopNav1.setOnClickListener(this);
        tvTopNav2.setOnClickListener(this);
        tvBtnAddToTemplate.setOnClickListener(this);
        viewMask.setOnClickListener(this);

        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * Sets tab colours and the indicator position from currentTab, then shows the source or the
     * cut-out in the display view if it exists.
     */
    public void updateTabs() {
        if (currentTab == 0) {
            tvTopNav1.setTextColor(Color.WHITE);
            tvTopNav2.setTextColor(Color.parseColor("#999999"));

            viewTopNavSelector.setX(DisplayUtils.dpToPx(2));
        } else if (currentTab == 1) {
            tvTopNav1.setTextColor(Color.parseColor("#999999"));
            tvTopNav2.setTextColor(Color.WHITE);

            viewTopNavSelector.setX(DisplayUtils.dpToPx(100));
        }

        if (cutoutView != null) {
            if (currentTab == 0) {
                cutoutView.showSrcImage();
            } else {
                cutoutView.showCutoutImage();
            }
        }
    }

    /**
     * A result from the eraser is passed on to this screen's caller with the eraser's mask file
     * name and rect, plus the original path and watchAd flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == requestEraser && data != null) {
            Intent bgIntent = new Intent(this, EditActivity.class);
            bgIntent.putExtra("path", imagePath);
            bgIntent.putExtra("maskFile", data.getStringExtra("maskFile"));
            bgIntent.putExtra("rect", data.getSerializableExtra("rect"));
            bgIntent.putExtra("watchAd", watchAd);
            setResult(RESULT_OK, bgIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Going back frees the cached bitmaps and closes without setting a result.
        if (v == ivBtnBack) {
            BitmapCache.getInstance().recycleBitmaps();
            finish();
        } else if (v == tvTopNav1) {
            AnalyticsTracker.logEvent("抠图_编辑页_抠图完成_Original");
            switchTab(0, 100);
        } else if (v == tvTopNav2) {
            switchTab(1, 100);
        } else if (v == tvBtnAddToTemplate) {
            applyCutout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps 0..1 to 0..1 slow at both ends and symmetric about 0.5: t=0.25 gives 0.0625, t=0.5
     * gives 0.5 and t=0.75 gives 0.9375.
     */
    public float easeInOutCubic(float t) {
        return t < 0.5 ? 4.0f * t * t * t : (float) (1.0f - Math.pow(-2.0f * t + 2.0f, 3) / 2.0f);
    }

    public float easedLerp(float start, float end, float t) {
        float t2 = easeInOutCubic(t);
        return lerp(start, end, t2);
    }

    /**
     * t=0 gives start and t=1 gives end; e.g. from 360 to 825 at 0.5 gives 592.5.
     */
    public float lerp(float start, float end, float t) {
        return start * (1 - t) + end * t;
    }
}
