package com.garviria.animatedstory.template3d.audio;

/**
 * What the audio picker returned: its func type (10 to 13, see AudioSelector) and the chosen
 * sound, which may be null.
 */
public class AudioInfo {
    public final int audioType;
    public final SoundInfo soundInfo;

    public AudioInfo(int audioType, SoundInfo soundInfo) {
        this.audioType = audioType;
        this.soundInfo = soundInfo;
    }
}
