/*
 * Receives whether loading the local version config succeeded, and a config that may be null.
 */
package com.prilaren.cdn;

import androidx.annotation.Nullable;

public interface OnCdnLocalVersionConfigLoadCompleteListener {

    void onLocalVersionConfigLoadComplete(boolean ok, @Nullable VersionConfig config);

}
