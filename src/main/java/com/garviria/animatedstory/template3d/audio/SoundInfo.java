/*
 * One sound or music entry; Jackson reads and writes title, filename and duration under the short
 * JSON keys t, p and d.
 */
package com.garviria.animatedstory.template3d.audio;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SoundInfo {
    @JsonProperty("t")
    public String title;
    @JsonProperty("p")
    public String filename;
    @JsonProperty("d")
    public float duration;
    public long id;
    public boolean free;

    /**
     * Back-reference to the containing group, left out of JSON so it is neither written nor
     * expected in input.
     */
    @JsonIgnore
    public SoundGroupConfig owner;
    /**
     * AudioSelector fills these two fields for files the user picks locally.
     */
    public String localUri;
    public String localPath;

    @Override
    @NonNull
    public String toString() {
        return "[title:" + title + "--" + "fileName:" + filename + "--" + "duration:" + duration  + "--" + "id:" + id
                + "--" + "free:" + free + "]";
    }
}
