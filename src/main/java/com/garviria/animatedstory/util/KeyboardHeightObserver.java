/*
 * Tracks soft-keyboard visibility for an activity by listening for global layout passes on the
 * first child of its content frame. On each pass it compares the window's visible display height
 * with the root view height. The listener is told only when the visible height differs from the
 * last one seen. attach registers the layout listener and a click listener that hides the
 * keyboard; detach removes only the layout listener.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {

    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean isOpen, View rootView);
    }

    private View contentView;
    private int lastVisibleHeight;
    private KeyboardListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            dispatchLayoutChange();
        }
    };

    /**
     * The activity must already have set its content view, since the first child of
     * android.R.id.content is read at once.
     */
    private KeyboardHeightObserver(final Activity activity, KeyboardListener listener) {
        this.listener = listener;
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInputForActivity(activity);
            }
        });
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * The keyboard counts as open when more than a quarter of the root height is hidden. Example:
     * root 2000 and visible 1200 give a difference of 800, which is above 500, so the listener
     * gets (1200, true). The first argument is the visible height, not the hidden part; when
     * closed it is the full root height. lastVisibleHeight starts at 0, so the first layout pass
     * normally reports.
     */
    private void dispatchLayoutChange() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            int heightDiff = totalHeight - visibleHeight;
            if (heightDiff > totalHeight / 4) {
                listener.onKeyboardChanged(totalHeight - heightDiff, true, contentView);
            } else {
                listener.onKeyboardChanged(totalHeight, false, contentView);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    public static KeyboardHeightObserver attach(Activity activity, KeyboardListener listener) {
        return new KeyboardHeightObserver(activity, listener);
    }

    public void detach() {
        if (contentView == null) {
            return;
        }
        // Before API 16 only the older removeGlobalOnLayoutListener exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
