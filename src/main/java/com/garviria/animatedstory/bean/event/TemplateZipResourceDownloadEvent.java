/*
 * DownloadEvent subtype with no fields of its own; the id and result go straight to the base
 * constructor.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class TemplateZipResourceDownloadEvent extends DownloadEvent{
    public TemplateZipResourceDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
