/*
 * Distinct DownloadEvent class whose constructor hands the id and result straight to the base
 * class.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class HomeImageDownloadEvent extends DownloadEvent{

    public HomeImageDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
