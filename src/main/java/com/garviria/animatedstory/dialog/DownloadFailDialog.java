package com.garviria.animatedstory.dialog;

import android.content.Context;

/**
 * Tells that a template's resources could not be downloaded.
 */
public class DownloadFailDialog extends TipDialog {

    public DownloadFailDialog(Context context) {
        // Fixed English texts, not string resources; OK only closes the dialog.
        super(context, "Download failed",
                "The template could not be downloaded. Please check your network and try again.", "OK");
    }
}
