/*
 * FrameLayout for showing export progress. It holds a ProgressCallback set through setCallback,
 * and ProgressCallback.onDone is its single completion hook.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ExportProgressView extends FrameLayout {

    private static final String TAG = "ExportProgressView";
    private long startTime = 0;


    private ProgressCallback callback;

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setThumb(Bitmap bitmap) {

    }

    public void reset() {

    }

    public void dismiss() {

    }

    public void setProgress(float progress) {

        String msg = "setProgress: " + progress;
    }


    public interface ProgressCallback {

        void onDone();
    }

    private boolean visible = false;

    /**
     * Both shorter constructors chain into the three-argument one, passing null attributes and a
     * zero default style.
     */
    public ExportProgressView(@NonNull Context context) {
        this(context, null);
    }

    public ExportProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExportProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
