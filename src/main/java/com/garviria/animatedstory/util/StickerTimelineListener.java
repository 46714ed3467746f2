/*
 * Adapts MediaVideoExporter export events to SaveHelper. Progress passes on the current time in
 * microseconds together with the project duration. Completion passes on the result code and extra
 * data, along with the activity and sticker layer captured when the object was built.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.common.MediaVideoExporter;
import com.garviria.animatedstory.view.StickerLayer;

class StickerTimelineListener implements MediaVideoExporter.ExportListener {
    final SaveHelper host;
    final Activity activity;
    final Project project;
    final StickerLayer stickerLayer;

    StickerTimelineListener(SaveHelper host, Activity activity, Project project, StickerLayer stickerLayer) {
        this.host = host;
        this.activity = activity;
        this.project = project;
        this.stickerLayer = stickerLayer;
    }

    @Override
    public void onProgress(long timeUs) {
        // projectDuration is read on each call rather than stored here, so the latest project
        // length is always used.
        host.updateExportProgress(activity, timeUs, project.projectDuration);
    }

    @Override
    public void onFinished(int result, Object extra) {
        host.onSaveFinished(activity, stickerLayer, result, extra);
    }
}
