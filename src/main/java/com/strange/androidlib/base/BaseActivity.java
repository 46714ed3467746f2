package com.strange.androidlib.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.dialog.LoadingDialog;

import butterknife.Unbinder;

/**
 * Base of the app's screens: the launch parameters from the Intent, a loading dialog, background
 * work with a main-thread follow-up, immersive mode, and the ButterKnife binding released in
 * onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set by subclasses from ButterKnife.bind(this); unbound in onDestroy. */
    protected Unbinder unbinder;

    private LoadingDialog loadingDialog;
    private ActivityParams params;
    private boolean adEnabled = true;
    private boolean adVisible = true;
    private int adBannerVisibility = View.VISIBLE;

    /** The launch parameters the screen was started with (empty when there were none). */
    public ActivityParams getLaunchInfo() {
        // Read once and cached, so later changes to the Intent are not seen.
        if (params == null) {
            Parcelable extra = getIntent() != null ? getIntent().getParcelableExtra(ActivityParams.extrasKey) : null;
            // The extra may be the object itself or a plain Bundle from getBundle(); anything
            // else, or nothing, gives empty params.
            if (extra instanceof ActivityParams) {
                params = (ActivityParams) extra;
            } else {
                params = ActivityParams.fromBundle(extra instanceof Bundle ? (Bundle) extra : null);
            }
        }
        return params;
    }

    /** Shows or hides the loading dialog; callable from any thread. */
    public void showLoading(boolean show) {
        // Dialog calls must run on the UI thread. When already on it, runOnUiThread runs this at
        // once.
        runOnUiThread(() -> {
            if (show) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                // As on the splash screen, a failed show drops the dialog so the next call makes a
                // new one.
                try {
                    loadingDialog.show();
                } catch (Exception ex) {
                    loadingDialog = null;
                }
            } else if (loadingDialog != null) {
                // Dismissed but kept, so the next show reuses it.
                loadingDialog.dismiss();
            }
        });
    }

    public void dismissLoading() {
        showLoading(false);
    }

    /** Back is held while the loading dialog shows. */
    protected boolean interceptBackPress() {
        // False before the first show and after dismissal.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** Runs background on the background pool, then onMainThread on the main thread. */
    public void runAsync(Runnable background, Runnable onMainThread) {
        // If background throws, onMainThread never runs.
        ThreadUtils.runInBackground(() -> {
            background.run();
            ThreadUtils.runOnMainThread(onMainThread);
        });
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    @SuppressWarnings("deprecation")
    protected void enableImmersive() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // Stand-in: the ad banner of the base screen belongs to the ad service, which this build does
    // not contain; these only keep the state the screens set.
    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public void setAdVisible2(boolean visible) {
        adVisible = visible;
    }

    public void setAdBannerVisibility(int visibility) {
        adBannerVisibility = visibility;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity's
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Nulled so a second onDestroy does nothing here.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
