/*
 * Separate DownloadEvent class whose constructor hands its id and result to the base constructor
 * unchanged.
 */
package com.garviria.animatedstory.bean.event;

import com.garviria.animatedstory.download.DownloadEvent;

public class StoryAssetsDownloadEvent extends DownloadEvent {

    public StoryAssetsDownloadEvent(Object id, Object result) {
        super(id, result);
    }
}
