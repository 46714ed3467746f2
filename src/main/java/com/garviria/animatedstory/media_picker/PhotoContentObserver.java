/*
 * Forwards every content-change notification, unfiltered by URI, to at most one listener, and
 * drops it when none is set. The handler given to the constructor is passed to ContentObserver,
 * which runs onChange on that handler's thread.
 */
package com.garviria.animatedstory.media_picker;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class PhotoContentObserver extends ContentObserver {
    private static final String TAG = "PhotoContentObserver";
    private Handler handler;
    private OnChangeListener listener;

    public PhotoContentObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }


    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String log = "onChange: " + uri;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }


    public interface OnChangeListener {
        void onChanged();
    }
}
