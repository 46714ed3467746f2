package com.prilaren.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.j0;

/**
 * A plain View that adds nothing beyond the two standard constructors.
 */
public class ImageScanView extends View {

    public ImageScanView(Context context) {
        super(context);
    }

    public ImageScanView(Context context, @j0 AttributeSet attrs) {
        super(context, attrs);
    }
}
