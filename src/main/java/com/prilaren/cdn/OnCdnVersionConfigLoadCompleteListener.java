package com.prilaren.cdn;

import androidx.annotation.ai;

/**
 * Callback fired once the CDN version config load finishes or fails.
 */
public interface OnCdnVersionConfigLoadCompleteListener {
    void onComplete(boolean success, @ai VersionConfig versionConfig);
}
