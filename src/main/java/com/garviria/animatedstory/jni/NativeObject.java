/*
 * Base class that gets a native handle at construction and frees it once through destroy or
 * finalization. resolvePath turns content URIs into paths given by native code and keeps each
 * opened descriptor until destroy. The methods that touch the descriptor list or the handle
 * synchronize on the instance.
 */
package com.garviria.animatedstory.jni;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.prilaren.utils.AppHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeObject implements NativeLifecycle {

    /**
     * Runs during superclass field setup, so a subclass's nativeInit executes before that
     * subclass's own fields and constructor body are initialized.
     */
    protected long handle = nativeInit();

    /** Descriptors behind resolved content paths, kept open until destroy. */
    private final List<ParcelFileDescriptor> openDescriptors = new ArrayList<>();

    /**
     * Paths that are empty or do not start with "content" come back unchanged, and so does a
     * content path whose open fails or yields null.
     */
    protected String resolvePath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("content")) {
            // The descriptor stays open until destroy, so the returned path remains usable.
            try {
                ParcelFileDescriptor pfd = AppHolder.context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                if (pfd != null) {
                    synchronized (this) {
                        openDescriptors.add(pfd);
                    }
                    path = nativeCompatPath(handle, pfd.getFileDescriptor());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * A handle of 0 marks the object destroyed, so later calls return at once; native destroy runs
     * before the descriptors are closed.
     */
    public synchronized void destroy() {
        if (handle == 0) {
            return;
        }
        nativeDestroy(handle);
        for (ParcelFileDescriptor pfd : openDescriptors) {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        openDescriptors.clear();
        handle = 0;
    }

    public synchronized long getHandle() {
        return handle;
    }

    /**
     * Calls destroy on garbage collection only when it was never called explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        if (handle != 0) {
            destroy();
        }
        super.finalize();
    }

    public native String nativeCompatPath(long nativeHandle, FileDescriptor pfd);
}
