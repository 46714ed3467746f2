/*
 * Sound clip placed on the timeline, carrying its source file, trim start, volume, speed and fade
 * settings. The base timing is redirected so that length lives in srcDuration: getDuration returns
 * it, and setBeginTime and setEndTime derive the end or the length from it. Only setDuration also
 * writes the inherited duration field.
 */
package com.garviria.animatedstory.attachment.entity;

import com.garviria.animatedstory.bean.SoundConfig;

public class SoundAttachment extends Attachment {

    public String filepath;
    public String soundName;
    public long srcDuration;
    public long srcBeginTime;
    public float volume = 1f;
    //播放速度
    public float speed = 1f;
    //渐入
    public boolean fadeIn =  true;
    //渐出
    public boolean fadeOut = true;

    public long totalDuration;
    public float[] lines;

    public int soundId;

    public SoundConfig soundConfig;

    public SoundAttachment() {
        super();
        attachmentType = AttachmentType.ATTACHMENT_SOUND;
    }

    public SoundAttachment copy() {
        SoundAttachment soundAttachment = new SoundAttachment();
        // The cast selects the base copyValue overload for id, type and timing; the uncast call
        // that follows selects the sound overload.
        soundAttachment.copyValue((Attachment) this);
        soundAttachment.copyValue(this);
        soundAttachment.soundId = this.soundId;
        return soundAttachment;
    }

    /**
     * Copies the sound fields only. lines is assigned by reference, so both objects share one
     * array, and soundId and soundConfig are left to the caller.
     */
    public void copyValue(SoundAttachment soundAttachment) {
        this.filepath = soundAttachment.filepath;
        this.soundName = soundAttachment.soundName;
        this.srcBeginTime = soundAttachment.srcBeginTime;
        this.srcDuration = soundAttachment.srcDuration;
        this.volume = soundAttachment.volume;
        this.speed = soundAttachment.speed;
        this.fadeIn = soundAttachment.fadeIn;
        this.fadeOut = soundAttachment.fadeOut;
        this.totalDuration = soundAttachment.totalDuration;
        this.lines = soundAttachment.lines;
    }

    @Override
    public long getBeginTime() {
        return beginTime;
    }

    @Override
    public long getDuration() {
        return srcDuration;
    }

    @Override
    public long getEndTime(){
        return endTime;
    }

    @Override
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        this.endTime = this.beginTime + srcDuration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        this.srcDuration = duration;
        this.endTime = this.beginTime + duration;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.srcDuration = endTime - this.beginTime;
    }

    public SoundAttachment(int soundId, String filepath, long srcBeginTime, long beginTime, long srcDuration, float volume, float speed, boolean fadeIn, boolean fadeOut) {
        this.filepath = filepath;
        this.srcBeginTime = srcBeginTime;
        this.volume = volume;
        this.speed = speed;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.soundId = soundId;
        this.srcDuration = srcDuration;
        // srcDuration is set first because setBeginTime derives the end from it: begin 2000 with
        // srcDuration 3000 gives endTime 5000.
        this.setBeginTime(beginTime);
    }
}
