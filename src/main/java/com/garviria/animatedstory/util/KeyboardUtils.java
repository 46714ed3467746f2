/*
 * Static helpers around InputMethodManager that hide the soft keyboard for a field or for an
 * activity's focused view, and ask for it to be shown for a given view.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     *
     * @param edt
     * @param context
     */
    public static void hideSoftInputForView(EditText edt, Context context) {
        ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * 隐藏当前Activity的键盘
     *
     * @param activity
     */
    public static void hideSoftInputForActivity(Activity activity) {
        // Does nothing when there is no activity or no focused view, because the window token
        // comes from the focused view. HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in
        // place.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换键盘
     *
     * @param edt
     * @param context
     */
    public static void showSoftInputAndToggle(EditText edt, Context context) {
        // Asks to show the keyboard for the field with SHOW_FORCED, then issues a toggle with the
        // same flag. The final state depends on whether the show request already took effect.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 请求焦点并显示键盘
     * @param context
     * @param foucsView
     */
    public static void requestFocusAndShow(Context context, View foucsView) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the manager is unavailable nothing happens, not even the focus request.
        if (imm != null) {
            // request focus before showing the keyboard
            foucsView.requestFocus();
            // Flags 0 asks for a normal, non-forced show, which relies on the view holding focus.
            imm.showSoftInput(foucsView,0);
        }
    }
}
