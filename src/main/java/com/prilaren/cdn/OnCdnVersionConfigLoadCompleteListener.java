/*
 * Callback interface that receives the outcome of loading a version configuration.
 */
package com.prilaren.cdn;

import androidx.annotation.Nullable;

public interface OnCdnVersionConfigLoadCompleteListener {
    /**
     * Called with a success flag and a config that may be null.
     */
    void onComplete(boolean success, @Nullable VersionConfig versionConfig);
}
