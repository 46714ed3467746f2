package com.garviria.animatedstory.billing;

import com.garviria.animatedstory.bean.element.MediaElement;

/**
 * Hands the media element being filtered between the editor and the photo filter screen.
 */
public class EditedElementHolder {
    private static final EditedElementHolder INSTANCE = new EditedElementHolder();

    /**
     * Holds one element at a time and keeps it reachable until another call to setElement replaces
     * it.
     */
    public MediaElement element;

    public static EditedElementHolder getInstance() {
        return INSTANCE;
    }

    private EditedElementHolder() {
    }

    public void setElement(MediaElement element) {
        this.element = element;
    }
}
