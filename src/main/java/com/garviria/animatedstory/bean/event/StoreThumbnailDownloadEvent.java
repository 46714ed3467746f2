/*
 * DownloadEvent subtype that keeps no state of its own beyond the id and result it forwards.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class StoreThumbnailDownloadEvent extends DownloadEvent{

    public StoreThumbnailDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
