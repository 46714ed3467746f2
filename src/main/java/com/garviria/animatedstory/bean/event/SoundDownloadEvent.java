/*
 * DownloadEvent subtype that adds no state and forwards the id and result to its base.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class SoundDownloadEvent extends DownloadEvent{

    public SoundDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
