/*
 * ExportListener for the test screen that throttles progress text to about one update per 40 ms
 * and posts all UI work to the activity's main thread. On end it shows the cause, plays the result
 * for code 1000, and re-enables the reverse export and destroy buttons while disabling cancel.
 */
package com.prilaren.vavcomposition.export;

import android.net.Uri;

class ThrowingExportListener implements ExportListener {
    final TestExportActivity activity;
    ThrowingExportListener(TestExportActivity activity) {
        this.activity = activity;
    }

    long lastProgressTime;
    @Override
    public void onProgress(long current, long total) {
        long progressTime = System.currentTimeMillis();
        // The first call always posts, because lastProgressTime starts at 0. Calls at t, t+20 and
        // t+50 ms post at t and t+50, since only gaps over 40 ms pass.
        if (progressTime - lastProgressTime > 40) {
            activity.runOnUiThread(() -> {
                // Float division: 1,500,000 of 3,000,000 µs shows 50.0%, and a zero total gives
                // Infinity or NaN rather than an exception.
                String s = "curUs->" + current + " totalUs->" + total +
                        "\nprogress->" + current * 1f / total * 100 + "%";
                activity.exportProgressText.setText(s);
            });
            lastProgressTime = progressTime;
        }
    }

    @Override
    public void onEnd(ExportConfig config, EndCause endCause, Uri uri) {
        ExportLog.log("onEnd: " + endCause);
        activity.runOnUiThread(() -> {
            activity.exportProgressText.setText(endCause.toString());
            switch (endCause.errCode) {
                case 1000:
                    activity.playPreview(config.destPath);
                    break;
                case 1006:
                    // Code 1006 makes this listener throw on the UI thread, before the buttons
                    // below are reset.
                    throw new RuntimeException("???");
            }

            activity.reverseExportButton.setEnabled(true);
            activity.reverseCancelButton.setEnabled(false);
            activity.reverseDestroyButton.setEnabled(true);
        });
    }
}
