package com.prilaren.vavcomposition.export;

import android.net.Uri;

/**
 * Progress and end of an export, called from the exporter's threads.
 */
public interface ExportListener {
    /**
     * Called off the main thread, so post to it before touching views.
     */
    void onProgress(long current, long total);

    /**
     * endCause.errCode 1000 means the file at config.destPath is complete.
     */
    void onEnd(ExportConfig config, EndCause endCause, Uri uri);
}
