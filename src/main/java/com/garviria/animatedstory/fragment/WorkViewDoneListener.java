package com.garviria.animatedstory.fragment;

import com.garviria.animatedstory.dialog2.ConfirmDialog;

/**
 * Confirm-dialog listener of WorkView: on done it runs deleteSelected on the host; cancel does nothing.
 */
class WorkViewDoneListener implements ConfirmDialog.ConfirmListener {
    private final WorkView host;

    WorkViewDoneListener(WorkView host) {
        this.host = host;
    }

    @Override
    public void onDone() {
        // Called only when the user confirms in ConfirmDialog.
        host.deleteSelected();
    }

    /**
     * Cancel needs no action; nothing is deleted.
     */
    @Override
    public void onCancel() {
    }
}
