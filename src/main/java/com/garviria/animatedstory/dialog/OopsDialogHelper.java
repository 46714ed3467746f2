/*
 * Holds a static bindListener that accepts an OopsDialog result listener; its body is empty.
 */
package com.garviria.animatedstory.dialog;

public final class OopsDialogHelper {

    public static void bindListener(OopsDialog.OnResultListener listener) {
    }

}
