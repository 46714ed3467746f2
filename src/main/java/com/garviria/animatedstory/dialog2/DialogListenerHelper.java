/*
 * A final utility class exposing one static method that takes a ConfirmDialog.ConfirmListener.
 */
package com.garviria.animatedstory.dialog2;

public final class DialogListenerHelper {

    public static void bindListener(ConfirmDialog.ConfirmListener listener) {
    }
}
