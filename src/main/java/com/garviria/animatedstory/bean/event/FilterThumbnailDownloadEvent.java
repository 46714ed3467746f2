/*
 * Separate DownloadEvent type; the constructor forwards the id and result to the base class
 * untouched.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class FilterThumbnailDownloadEvent extends DownloadEvent{

    public FilterThumbnailDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
