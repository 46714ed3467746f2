/*
 * DownloadEvent subtype whose only code passes the id and result on to the base class.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class StoryThumbnailDownloadEvent extends DownloadEvent{

    public StoryThumbnailDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
