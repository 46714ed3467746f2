/*
 * Centered export progress popup placed into a given parent layout. The constructor adds it to the
 * parent as invisible; setVisibity shows or hides it and setProgress forwards a value to its
 * progress bar.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.R;

public class PopProgressView {
    private RelativeLayout popView;
    private Context mContext;
    private ProgressBar mPbExport;

    /**
     * The popup starts invisible and is centered in the parent at the given pixel size, so a
     * caller must call setVisibity to display it.
     */
    public PopProgressView(Context ctx, RelativeLayout parentView, int width, int height) {
        mContext = ctx;
        popView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_export_progress, null, false);
        popView.setVisibility(View.INVISIBLE);
        parentView.addView(popView);
        RelativeLayout.LayoutParams popLP = (RelativeLayout.LayoutParams) popView.getLayoutParams();
        popLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        popLP.width = width;
        popLP.height = height;
        mPbExport = popView.findViewById(R.id.pb_export);
    }

    /**
     * The value is passed straight to the layout's progress bar, so its range is that bar's
     * maximum.
     */
    public void setProgress(int progress) {
        mPbExport.setProgress(progress);
    }

    public void setVisibity(int visibity) {
        popView.setVisibility(visibity);
    }

}
