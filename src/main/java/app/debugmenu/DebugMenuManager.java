/*
 * Opens a hidden debug menu when a chosen view is tapped quickly several times in a row.
 * setEnabled turns both tap detection and DebugLogger recording on or off, and attachTapListener
 * takes effect only if called while enabled. The view and the dialog are held through static weak
 * references, so these fields do not keep them alive after their screen is gone.
 */
package app.debugmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.analytics.debug.DebugLogger;

import java.lang.ref.WeakReference;

public class DebugMenuManager {

    private static WeakReference<View> tapView;
    private static WeakReference<Dialog> dialog;
    private static long lastTapTime;
    private static int tapCount;
    private static boolean enabled = false;

    private static void dismissDialog() {
        if(dialog != null && dialog.get() != null && dialog.get().isShowing()) {
            dialog.get().dismiss();
            dialog.clear();
        }
        dialog = null;
    }

    private static void onTap(Context context) {
        if(!enabled) {
            return;
        }
        long currTime = System.currentTimeMillis();
        // A tap more than 500 ms after the previous one restarts the count at zero. The very first
        // tap always does, since lastTapTime starts at 0.
        if(currTime - lastTapTime > 500) {
            tapCount = 0;
            lastTapTime = currTime;
            return;
        }

        lastTapTime = currTime;

        tapCount++;

        // Each quick tap adds one, so five taps, each within 500 ms of the last, bring the count
        // to 4 and open the menu. Counting then starts over.
        if(tapCount < 4) {
            return;
        }

        tapCount = 0;
        showDialog(context);
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        DebugLogger.setEnabled(on);
    }

    private static void showDialog(Context context) {
        // A dialog needs a themed context, which an Activity provides and an application context
        // does not; otherwise nothing is shown.
        if(context == null || !(context instanceof ContextThemeWrapper)) {
            return;
        }
        // Closes any menu already open, so only one is shown at a time.
        dismissDialog();
        DebugMenuDialog debugMenuDialog = new DebugMenuDialog(context);
        dialog = new WeakReference<>(debugMenuDialog);
        try {
            // A failure to show the dialog is printed and otherwise ignored.
            dialog.get().show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void attachTapListener(View view) {
        if(!enabled || view == null) {
            return;
        }
        // Held weakly; each click reads the view back to get a context for the dialog.
        tapView = new WeakReference<>(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tapView == null || tapView.get() == null) {
                    return;
                }
                onTap(tapView.get().getContext());
            }
        });
    }

    /**
     * Only acts while enabled; the view keeps its click listener, but with tapView cleared its
     * clicks do nothing.
     */
    public static void detachTapListener() {
        if(!enabled) {
            return;
        }
        dismissDialog();

        if(tapView != null) {
            tapView.clear();
            tapView = null;
        }
    }
}
