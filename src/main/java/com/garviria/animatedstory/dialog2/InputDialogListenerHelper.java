/*
 * A final utility class with two static methods that take an InputDialog.InputListener, one also
 * taking an initial text.
 */
package com.garviria.animatedstory.dialog2;

public final class InputDialogListenerHelper {

    public static void bindCallback(InputDialog.InputListener callback) {
    }

    public static void bindCallbackWithText(InputDialog.InputListener callback, String initialText) {
    }
}
