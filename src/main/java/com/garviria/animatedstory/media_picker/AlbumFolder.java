package com.garviria.animatedstory.media_picker;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the picker: its name and the media in it, newest first.
 */
public class AlbumFolder {
    public String name;
    /**
     * Starts empty, so adding needs no null check.
     */
    public List<PhoneMedia> medias = new ArrayList<>();
}
