/*
 * Distinct DownloadEvent type; its constructor forwards the id and result to the base class as
 * they are.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class TemplateThumbnailDownloadEvent extends DownloadEvent{
    public TemplateThumbnailDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
