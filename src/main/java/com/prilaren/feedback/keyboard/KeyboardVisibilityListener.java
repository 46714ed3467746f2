/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * height of the window's visible frame on each global layout pass. The constructor registers the
 * listener at once, and keyboardShown makes the callback fire only when the state changes, not on
 * every layout.
 */
package com.prilaren.feedback.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View watchedView;
    private KeyboardCallback callback;
    /**
     * Last state reported to the callback; public so callers can read it.
     */
    public boolean keyboardShown;

    public KeyboardVisibilityListener(View view, KeyboardCallback callback) {
        this.callback = callback;
        this.watchedView = view;
        this.keyboardShown = false;
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the visible display frame of the window
        watchedView.getWindowVisibleDisplayFrame(r);

        //get root view height
        int screenHeight = watchedView.getRootView().getHeight();

        //difference between root view height and current visible height
        int diff = screenHeight - (r.bottom - r.top);

        // A gap over 200 pixels counts as shown: root height 1920 and a visible frame 1100 tall
        // give diff 820, so onKeyboardShown(820) fires once.
        if (!keyboardShown && diff > 200) {
            keyboardShown = true;
            if (callback != null) {
                callback.onKeyboardShown(diff);
            }
            return;
        }
        // Hidden is reported only once diff falls below 200; a diff of exactly 200 leaves either
        // state unchanged.
        if (keyboardShown && diff < (200)) {
            keyboardShown = false;
            if (callback != null) {
                callback.onKeyboardHidden();
            }
            return;
        }
    }

    public interface KeyboardCallback {
        void onKeyboardShown(int diff);
        void onKeyboardHidden();
    }
}
