package com.prilaren.cdn;

/**
 * Told once every CDN, backup CDN and User-Agent retry has failed.
 */
public interface OnServiceFailedListener {
    /**
     * Called once after all retries have failed, not for each single failure.
     */
    void onPopServiceFailedDialog();
}
