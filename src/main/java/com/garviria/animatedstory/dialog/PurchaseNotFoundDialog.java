package com.garviria.animatedstory.dialog;

import android.content.Context;

/**
 * Tells that no purchase could be restored.
 */
public class PurchaseNotFoundDialog extends TipDialog {

    public PurchaseNotFoundDialog(Context context) {
        // Fixed English texts; the one button only closes the dialog.
        super(context, "No purchase found", "We could not find a purchase to restore.", "OK");
    }
}
