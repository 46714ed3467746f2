package com.garviria.animatedstory.dialog;

import android.content.Context;

/**
 * Tells that a download was cancelled before it finished.
 */
public class DownloadCancelDialog extends TipDialog {

    public DownloadCancelDialog(Context context) {
        // Fixed English texts; the one button only closes the dialog.
        super(context, "Download cancelled", "The download was cancelled before it finished.", "OK");
    }
}
