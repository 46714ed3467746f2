/*
 * Contract for creating a native handle and later freeing it by that handle.
 */
package com.garviria.animatedstory.jni;

public interface NativeLifecycle {

    long nativeInit();

    void nativeDestroy(long nativeHandle);

}
