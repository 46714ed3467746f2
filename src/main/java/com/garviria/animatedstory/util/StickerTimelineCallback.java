/*
 * Adapts MediaExporter export events to SaveHelper. Progress passes on the current time in
 * microseconds together with the project duration. Completion passes on the result code and extra
 * data, along with the activity and sticker layer captured when the object was built.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.common.MediaExporter;
import com.garviria.animatedstory.view.StickerLayer;

class StickerTimelineCallback implements MediaExporter.ExportListener {
    final SaveHelper host;
    final Activity activity;
    final Project project;
    final StickerLayer stickerLayer;

    StickerTimelineCallback(SaveHelper host, Activity activity, Project project, StickerLayer stickerLayer) {
        this.host = host;
        this.activity = activity;
        this.project = project;
        this.stickerLayer = stickerLayer;
    }

    @Override
    public void onProgress(long timeUs) {
        // projectDuration is read on each call, so later changes to the project show up in the
        // progress reports.
        host.updateExportProgress(activity, timeUs, project.projectDuration);
    }

    @Override
    public void onFinished(int result, Object extra) {
        host.onSaveFinished(activity, stickerLayer, result, extra);
    }
}
