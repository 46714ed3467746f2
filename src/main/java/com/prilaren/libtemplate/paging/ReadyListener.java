package com.prilaren.libtemplate.paging;

/**
 * Told once the player is prepared, or has drawn its first frame.
 */
public interface ReadyListener {
    void onReady();
}
