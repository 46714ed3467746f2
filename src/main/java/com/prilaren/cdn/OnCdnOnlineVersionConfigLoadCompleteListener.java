/*
 * Receives whether loading the online version config succeeded, and a config that may be null.
 */
package com.prilaren.cdn;

import androidx.annotation.Nullable;

public interface OnCdnOnlineVersionConfigLoadCompleteListener {

    void onComplete(boolean ok, @Nullable VersionConfig config);

}
