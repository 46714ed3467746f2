/*
 * Timed item on a story timeline, holding an id, a type and a begin/duration/end triple that the
 * setters keep consistent. Ids come from one static set shared by every attachment: nextId claims
 * the lowest free value, and occupyId and recycleId mark or release ids assigned elsewhere.
 */
package com.garviria.animatedstory.attachment.entity;

import java.util.HashSet;
import java.util.Set;

public abstract class Attachment {

    public Integer id;
    public AttachmentType attachmentType;
    protected long beginTime;
    protected long duration;
    protected long endTime;

    private static Set<Integer> occupieds = new HashSet<>();

    /**
     * Scans upward from 1 for the first id not in the set and reserves it, so with 1, 2 and 4
     * taken it returns 3.
     */
    public static int nextId() {
        int id = 1;
        while (occupieds.contains(id)) {
            id++;
        }
        occupieds.add(id);
        return id;
    }

    public static void occupyId(Integer id) {
        occupieds.add(id);
    }
    public static void recycleId(Integer id) {
        occupieds.remove(id);
    }

    public void copyValue(Attachment attachment) {
        id = attachment.id;
        attachmentType = attachment.attachmentType;
        beginTime = attachment.beginTime;
        duration = attachment.duration;
        endTime = attachment.endTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Attachment) {
            Attachment attachment = (Attachment) obj;
            if (id != null) {
                return id.equals(attachment.id);
            }
        }
        return super.equals(obj);
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime(){
        return endTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        this.endTime = this.beginTime + duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        this.endTime = this.beginTime + duration;
    }

    /**
     * Keeps beginTime and derives the length: begin 1000 and end 2000 give duration 1000.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.duration = endTime - this.beginTime;
    }
}
