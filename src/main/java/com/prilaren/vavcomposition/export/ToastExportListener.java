/*
 * ExportListener for the test screen that throttles progress text to about one update per 40 ms
 * and posts all UI work to the activity's main thread. On end it shows the cause, plays the result
 * for code 1000, and shows a short toast for code 1006. It then re-enables the export and destroy
 * buttons and disables cancel.
 */
package com.prilaren.vavcomposition.export;

import android.net.Uri;
import android.widget.Toast;

class ToastExportListener implements ExportListener {
    final TestExportActivity activity;
    ToastExportListener(TestExportActivity activity) {
        this.activity = activity;
    }

    long lastProgressTime;
    @Override
    public void onProgress(long current, long total) {
        long progressTime = System.currentTimeMillis();
        // Only gaps over 40 ms post; the first call always passes, because lastProgressTime starts
        // at 0.
        if (progressTime - lastProgressTime > 40) {
            activity.runOnUiThread(() -> {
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
                    Toast.makeText(activity, "export failed.", Toast.LENGTH_SHORT).show();
                    break;
            }

            activity.exportButton.setEnabled(true);
            activity.cancelButton.setEnabled(false);
            activity.destroyButton.setEnabled(true);
        });
    }
}
