package com.prilaren.libtemplate.paging;

/**
 * Told when a resource the caller waits for has been prepared.
 */
public interface PreparedCallback {
    void onPrepared();
}
