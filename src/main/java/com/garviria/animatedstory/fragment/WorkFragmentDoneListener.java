package com.garviria.animatedstory.fragment;

import com.garviria.animatedstory.dialog2.ConfirmDialog;

/**
 * Confirm-dialog listener of WorkFragment: on done it runs deleteSelected on the host; cancel does nothing.
 */
class WorkFragmentDoneListener implements ConfirmDialog.ConfirmListener {
    private final WorkFragment host;

    WorkFragmentDoneListener(WorkFragment host) {
        this.host = host;
    }

    @Override
    public void onDone() {
        // Called only when the user confirms in ConfirmDialog.
        host.deleteSelected();
    }

    /**
     * Cancel needs no action, so nothing is deleted.
     */
    @Override
    public void onCancel() {
    }
}
