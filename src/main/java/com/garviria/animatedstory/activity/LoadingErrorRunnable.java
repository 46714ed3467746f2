/*
 * Reports a failed load in PhotoFilter2Activity by hiding its loading group, when one exists, and
 * showing a short error toast.
 */
package com.garviria.animatedstory.activity;

import android.view.View;

import com.garviria.animatedstory.util.ToastUtil;

class LoadingErrorRunnable implements Runnable {
    final PhotoFilter2Activity activity;

    LoadingErrorRunnable(PhotoFilter2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingGroup != null) {
            activity.loadingGroup.setVisibility(View.INVISIBLE);
        }
        ToastUtil.showShortToastNow("Sorry, error, please try again.");
    }
}
