package com.garviria.animatedstory.activity;

/**
 * Posted to the main thread once the edited project has been saved: closes the editor.
 */
class FinishEditRunnable implements Runnable {
    final EditActivity activity;

    FinishEditRunnable(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only closes the editor; the project must already be saved when this is posted.
        activity.finish();
    }
}
