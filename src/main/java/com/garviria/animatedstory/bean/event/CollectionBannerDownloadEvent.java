/*
 * DownloadEvent subtype whose constructor passes the id and result unchanged to the base class.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class CollectionBannerDownloadEvent extends DownloadEvent{

    public CollectionBannerDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
