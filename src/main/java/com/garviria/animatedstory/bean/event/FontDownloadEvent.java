/*
 * DownloadEvent subtype that only forwards its id and result to the base constructor.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class FontDownloadEvent extends DownloadEvent{

    public FontDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
