/*
 * Separate DownloadEvent class whose constructor passes its id and result to the base class.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class VideoDownloadEvent extends DownloadEvent{
    public VideoDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
