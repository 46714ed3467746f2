/*
 * Scan-completion listener for MediaScannerConnection that keeps its GlVideoExporter as owner; its
 * callback takes no action with the path or URI.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final GlVideoExporter owner;
    
    MediaScanListener(GlVideoExporter owner) {
        this.owner = owner;
    }
    
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
