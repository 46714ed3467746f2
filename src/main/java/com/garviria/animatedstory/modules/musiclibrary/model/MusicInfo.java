/*
 * Describes one music clip placed in the editor: the range of the source it plays, its volume,
 * fades, timeline position, track and the SoundConfig it comes from. fromAttachment reads a clip
 * from a SoundAttachment and writeTo copies it back, converting between begin-plus-duration there
 * and begin-plus-end here. Several accessor pairs read and write the same two range fields under
 * different names.
 */
package com.garviria.animatedstory.modules.musiclibrary.model;

import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.bean.SoundConfig;

public class MusicInfo {

    private float volume = 1f;
    private long sourceStart;
    /**
     * Long.MAX_VALUE means no end has been set, so the source duration is Long.MAX_VALUE minus
     * sourceStart, the same value getDefaultDuration returns.
     */
    private long sourceEnd = Long.MAX_VALUE;
    private boolean fadeIn;
    private boolean fadeOut;

    private long position;
    private int track;
    private SoundConfig soundConfig;

    public static MusicInfo fromAttachment(SoundAttachment added, long start) {
        MusicInfo info = new MusicInfo();
        info.position = start;

        info.fadeIn = added.fadeIn;
        info.fadeOut = added.fadeOut;
        info.volume = added.volume;
        info.sourceStart = added.srcBeginTime;
        // For example, srcBeginTime 2,000,000 with srcDuration 5,000,000 gives sourceEnd
        // 7,000,000, and getSourceDuration yields 5,000,000 again; track is not read here and
        // stays 0.
        info.sourceEnd = added.srcBeginTime + added.srcDuration;
        info.soundConfig = added.soundConfig;
        return info;
    }

    public static MusicInfo create(SoundAttachment added, long start) {
        return fromAttachment(added, start);
    }

    public void setStartTime(long startTime) {
        // Moves only the start; the end stays put, so the duration shrinks or grows by the same
        // amount.
        setSourceStart(startTime);
    }

    public long getSourceStart() {
        return sourceStart;
    }

    public long getSourceDuration(){
        return sourceEnd - sourceStart;
    }
    
    public long getSourceEnd() {
        return sourceEnd;
    }

    /**
     * Returns null when the clip has no SoundConfig.
     */
    public String getFilePath2(){
        if (getSoundConfig() != null){
            return getSoundConfig().getFilePath();
        }else{
            return null;
        }
    }

    public long getPosition() {
        return position;
    }

    public int getTrack() {
        return track;
    }

    public SoundConfig getSoundConfig() {
        return soundConfig;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public void setSourceStart(long sourceStart) {
        this.sourceStart = sourceStart;
    }

    public void setSourceEnd(long sourceEnd) {
        this.sourceEnd = sourceEnd;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setSoundConfig(SoundConfig soundConfig) {
        this.soundConfig = soundConfig;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The clip as the editor panels name it: begin, end and duration in the source, in
     * microseconds.
     */
    public long getBeginTime() {
        return sourceStart;
    }

    public void setBeginTime(long beginTime) {
        this.sourceStart = beginTime;
    }

    public long getEndTime() {
        return sourceEnd;
    }

    public void setEndTime(long endTime) {
        this.sourceEnd = endTime;
    }

    public long getDuration() {
        return getSourceDuration();
    }

    public long getCropDuration() {
        return getSourceDuration();
    }

    public void setDuration(long duration) {
        // Keeps the start and moves the end; for example, start 1,000 with duration 500 sets the
        // end to 1,500.
        this.sourceEnd = sourceStart + duration;
    }

    /**
     * The length that plays to the end of the source (see sourceEnd).
     */
    public long getDefaultDuration() {
        return Long.MAX_VALUE - sourceStart;
    }

    public String getFilePath() {
        return getFilePath2();
    }

    /**
     * Same clip: same sound, range, volume, fades, position and track.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicInfo)) return false;
        MusicInfo other = (MusicInfo) o;
        return Float.compare(volume, other.volume) == 0 && sourceStart == other.sourceStart
                && sourceEnd == other.sourceEnd && fadeIn == other.fadeIn && fadeOut == other.fadeOut
                && position == other.position && track == other.track
                && java.util.Objects.equals(soundConfig, other.soundConfig);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so clips that compare equal also hash alike.
        return java.util.Objects.hash(volume, sourceStart, sourceEnd, fadeIn, fadeOut, position, track, soundConfig);
    }

    public void writeTo(SoundAttachment attachment) {
        attachment.fadeIn = isFadeIn();
        attachment.fadeOut = isFadeOut();
        attachment.volume = getVolume();
        attachment.srcBeginTime = getSourceStart();
        attachment.srcDuration = getSourceDuration();
        attachment.soundConfig = getSoundConfig();
        // The timeline position is written into totalDuration; fromAttachment takes the position
        // from its start argument rather than from the attachment.
        attachment.totalDuration = getPosition();
    }

}
