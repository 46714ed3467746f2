package com.garviria.animatedstory.fragment;

import com.garviria.animatedstory.dialog2.ConfirmDialog;

/**
 * Confirm-dialog listener of WorkView: on done it runs duplicateSelected on the host; cancel does nothing.
 */
class WorkViewFinishListener implements ConfirmDialog.ConfirmListener {
    private final WorkView host;

    WorkViewFinishListener(WorkView host) {
        this.host = host;
    }

    @Override
    public void onDone() {
        // Called only when the user confirms in ConfirmDialog.
        host.duplicateSelected();
    }

    /**
     * Cancel needs no action; nothing is duplicated.
     */
    @Override
    public void onCancel() {
    }
}
