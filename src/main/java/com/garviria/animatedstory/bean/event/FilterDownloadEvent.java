/*
 * Gives this event its own type, while the id and result go unchanged to the DownloadEvent
 * constructor.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

/**
 * [滤镜下载事件]
 */
public class FilterDownloadEvent extends DownloadEvent {

    public FilterDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
