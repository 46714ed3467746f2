/*
 * Holds a static bindListener that accepts a MessageDialog result listener; its body is empty.
 */
package com.garviria.animatedstory.dialog;

public final class MessageDialogHelper {

    public static void bindListener(MessageDialog.OnResultListener listener) {
    }

}
