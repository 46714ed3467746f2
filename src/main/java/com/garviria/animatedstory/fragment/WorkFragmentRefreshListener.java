package com.garviria.animatedstory.fragment;

import com.garviria.animatedstory.dialog2.ConfirmDialog;

/**
 * Confirm-dialog listener of WorkFragment: on done it runs duplicateSelected on the host; cancel does nothing.
 */
class WorkFragmentRefreshListener implements ConfirmDialog.ConfirmListener {
    private final WorkFragment host;

    WorkFragmentRefreshListener(WorkFragment host) {
        this.host = host;
    }

    @Override
    public void onDone() {
        // Called only when the user confirms in ConfirmDialog.
        host.duplicateSelected();
    }

    /**
     * Cancel needs no action, so nothing is duplicated.
     */
    @Override
    public void onCancel() {
    }
}
