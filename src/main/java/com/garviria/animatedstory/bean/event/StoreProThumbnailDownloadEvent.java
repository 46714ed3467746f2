/*
 * Distinct DownloadEvent type whose constructor passes the id and result through to the base
 * class.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class StoreProThumbnailDownloadEvent extends DownloadEvent{

    public StoreProThumbnailDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
