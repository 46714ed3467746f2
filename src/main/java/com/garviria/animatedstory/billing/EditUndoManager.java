/*
 * Keeps static undo and redo histories for editing, one pair of stacks per integer level, held in
 * SparseArrays and created the first time a level is asked for. Callers build an UndoRecord with
 * one of the create methods and hand it to push. Later, undo and redo move the newest record
 * between the two stacks of that level and return it, and the caller applies its before or after
 * state. Every caller shares the same state: swapStacks exchanges the histories of two levels and
 * clearAll drops every level.
 */
package com.garviria.animatedstory.billing;

import android.util.SparseArray;

import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.element.CutoutElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class EditUndoManager {
    private static final String TAG = "EditUndoManager";
    /**
     * Each value list is used as a stack whose last element is the top; the key is the level
     * passed to push, undo and redo.
     */
    private static SparseArray<List<UndoRecord>> undoStacks = new SparseArray<>();
    private static SparseArray<List<UndoRecord>> redoStacks = new SparseArray<>();

    /**
     * Holds the before and after state of one edit; each create method sets only the fields for
     * its type, so the others stay null or zero, and index stays -1 unless a create method sets
     * it.
     */
    public static class UndoRecord {
        public int type;
        public int subType;

        /**
         * Set to the level passed to the create method, or to a fixed level for attachment and
         * text list records; updateTopMediaRecord compares against this value.
         */
        public int target;
        public int layer;
        public int index = -1;
        public int startLevel;
        public int endLevel;
        public String path;
        public List<LocalMedia> localMediaList;
        public List<MediaElement> mediaList;
        public float scaleX, scaleY;

        public boolean locked;

        public MediaElement mediaBefore, mediaAfter;
        public TextSticker textBefore, textAfter;
        public MusicInfo musicBefore, musicAfter;
        public SparseArray<Attachment> attachmentsBefore;
        public SparseArray<Attachment> attachmentsAfter;
        public SoundAttachment soundBefore;
        public SoundAttachment soundAfter;
        public long startTime;
        public long endTime;
        public List<String> textListBefore, textListAfter;

        public String name;

        public CutoutElement cutoutBefore, cutoutAfter;
    }

    public static int TYPE_MEDIA = 1;
    public static int TYPE_TEXT = 2;
    public static int TYPE_STICKER = 3;
    public static int TYPE_FILTER = 4;
    public static int TYPE_MUSIC = 6;
    public static int TYPE_ATTACHMENTS = 7;
    public static int TYPE_TEXT_LIST = 8;
    public static int TYPE_CUTOUT = 9;

    // undo level，对应撤销栈
    public static int LEVEL_MEDIA = 100;
    public static int LEVEL_MEDIA_ALT = 101;
    public static int LEVEL_MEDIA_BG = 102;
    public static int LEVEL_MEDIA_FG = 103;
    public static int LEVEL_MEDIA_TOP = 104;
    public static int LEVEL_MEDIA_EXTRA = 105;
    public static int LEVEL_ATTACH = 200;
    public static int LEVEL_ATTACH_ALT = 201;
    public static int LEVEL_ATTACH_BG = 202;
    public static int LEVEL_ATTACH_FG = 203;
    public static int LEVEL_ATTACH_TOP = 204;
    public static int LEVEL_ATTACH_EXTRA = 205;
    public static int LEVEL_ATTACH_LAST = 206;
    public static int LEVEL_SOUND = 300;
    public static int LEVEL_SOUND_ALT = 301;
    public static int LEVEL_SOUND_BG = 302;
    public static int LEVEL_SOUND_FG = 303;
    public static int LEVEL_SOUND_TOP = 304;
    public static int LEVEL_SOUND_EXTRA = 305;
    public static int LEVEL_SOUND_LAST = 306;
    public static int LEVEL_GROUP = 400;
    public static int LEVEL_GROUP_ALT = 401;
    public static int LEVEL_MISC = 500;
    public static int LEVEL_MISC_ALT = 600;
    public static int LEVEL_MISC_BG = 700;
    public static int LEVEL_MISC_FG = 800;
    public static int LEVEL_MISC_TOP = 900;
    public static int LEVEL_MISC_EXTRA = 901;
    public static int LEVEL_MISC_LAST = 902;
    public static int LEVEL_EXTRA = 903;
    public static int LEVEL_EXTRA_ALT = 904;

    /**
     * A new edit clears the redo history of that level only: after undoing A and then pushing B, A
     * can no longer be redone, while other levels keep their redo stacks.
     */
    public static void push(int level, UndoRecord record) {
        undoStack(level).add(record);
        redoStack(level).clear();
    }

    /**
     * Stores an empty list the first time a level is requested, so the list returned is the live
     * stack and adding to or removing from it changes the manager's state.
     */
    public static List<UndoRecord> undoStack(int level) {
        if (undoStacks == null) {
            undoStacks = new SparseArray<>();
        }
        if (undoStacks.get(level) == null) {
            undoStacks.put(level, new ArrayList<UndoRecord>());
        }
        if (undoStacks.get(level) == null) {
            return new ArrayList<>();
        }
        return undoStacks.get(level);
    }

    public static List<UndoRecord> redoStack(int level) {
        if (redoStacks == null) {
            redoStacks = new SparseArray<>();
        }
        if (redoStacks.get(level) == null) {
            redoStacks.put(level, new ArrayList<UndoRecord>());
        }
        if (redoStacks.get(level) == null) {
            return new ArrayList<>();
        }
        return redoStacks.get(level);
    }

    /**
     * Returns null when there is nothing to redo; otherwise the record goes back onto the undo
     * stack, so a following undo returns the same record.
     */
    public static UndoRecord redo(int level) {
        List<EditUndoManager.UndoRecord> stack = undoStack(level);
        List<EditUndoManager.UndoRecord> redoStack = redoStack(level);
        if (redoStack.size() > 0) {
            UndoRecord record = redoStack.remove(redoStack.size() - 1);
            stack.add(record);
            return record;
        }
        return null;
    }

    /**
     * Example: with undo stack [A, B] and an empty redo stack, undo returns B and leaves undo [A]
     * and redo [B]; on an empty undo stack it returns null.
     */
    public static UndoRecord undo(int level) {
        List<EditUndoManager.UndoRecord> stack = undoStack(level);
        List<EditUndoManager.UndoRecord> redoStack = redoStack(level);
        if (stack.size() > 0) {
            UndoRecord record = stack.remove(stack.size() - 1);
            redoStack.add(record);
            return record;
        }
        return null;
    }

    /**
     * Exchanges both the undo and redo lists, so each history moves with the other level. A level
     * that was never requested has no list, so null is put in its place, and the next undoStack or
     * redoStack call for it creates an empty list.
     */
    public static void swapStacks(int level1, int level2) {
        List<EditUndoManager.UndoRecord> tmp1 = undoStacks.get(level1);
        List<EditUndoManager.UndoRecord> tmp2 = undoStacks.get(level2);
        undoStacks.put(level1, tmp2);
        undoStacks.put(level2, tmp1);

        List<EditUndoManager.UndoRecord> tmp3 = redoStacks.get(level1);
        List<EditUndoManager.UndoRecord> tmp4 = redoStacks.get(level2);
        redoStacks.put(level1, tmp4);
        redoStacks.put(level2, tmp3);
    }

    /**
     * Removes every level's history; stacks are then created again on demand.
     */
    public static void clearAll() {
        if (undoStacks == null) {
            undoStacks = new SparseArray<>();
        }
        undoStacks.clear();
        if (redoStacks == null) {
            redoStacks = new SparseArray<>();
        }
        redoStacks.clear();
    }

    /**
     * Only builds the record; nothing is stored until push is called. The elements are kept by
     * reference, so later changes to those objects also show in the record.
     */
    public static UndoRecord createMediaRecord(int level, int index, MediaElement mediaBefore, MediaElement mediaAfter) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_MEDIA;
        undoRecord.target = level;
        undoRecord.index = index;

        undoRecord.mediaBefore = mediaBefore;
        undoRecord.mediaAfter = mediaAfter;

        return undoRecord;
    }

    public static UndoRecord createTextRecord(int level, int index, TextSticker before, TextSticker after) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_TEXT;
        undoRecord.target = level;
        undoRecord.index = index;
        // 保存当前状态
        undoRecord.textBefore = before;
        undoRecord.textAfter = after;
        return undoRecord;
    }

    /**
     * Always targets LEVEL_MISC_BG rather than a level passed by the caller, and also carries a
     * start and end time with the attachment and sound states.
     */
    public static UndoRecord createAttachmentRecord(SparseArray<Attachment> before, SparseArray<Attachment> after,
                                                    SoundAttachment beforeSound, SoundAttachment afterSound, long startTime, long endTime) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_ATTACHMENTS;
        undoRecord.target = LEVEL_MISC_BG;
        // 保存当前状态
        undoRecord.attachmentsBefore = before;
        undoRecord.attachmentsAfter = after;
        undoRecord.soundBefore = beforeSound;
        undoRecord.soundAfter = afterSound;
        undoRecord.startTime = startTime;
        undoRecord.endTime = endTime;
        return undoRecord;
    }

    /**
     * Always targets LEVEL_MISC_FG.
     */
    public static UndoRecord createTextListRecord(List<String> before, List<String> after) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_TEXT_LIST;
        undoRecord.target = LEVEL_MISC_FG;
        // 保存当前状态
        undoRecord.textListBefore = before;
        undoRecord.textListAfter = after;
        return undoRecord;
    }

    public static UndoRecord createMusicRecord(int level, MusicInfo before, MusicInfo after) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_MUSIC;
        undoRecord.target = level;
        // 保存当前状态
        undoRecord.musicBefore = before;
        undoRecord.musicAfter = after;
        return undoRecord;
    }

    public static UndoRecord createCutoutRecord(int level, int index, CutoutElement before, CutoutElement after) {
        UndoRecord undoRecord = new UndoRecord();
        undoRecord.type = TYPE_CUTOUT;
        undoRecord.target = level;
        undoRecord.index = index;
        // 保存当前状态
        undoRecord.cutoutBefore = before;
        undoRecord.cutoutAfter = after;
        return undoRecord;
    }

    /**
     * Replaces the after state of the newest record on the level's undo stack, but only when that
     * record's target equals targetBackup. Nothing changes when the stack is empty or the top
     * record has another target, and the redo stack is never touched.
     */
    public static void updateTopMediaRecord(int level, int targetBackup, MediaElement element) {
        List<EditUndoManager.UndoRecord> undoRecords = undoStack(level);
        if (undoRecords != null && undoRecords.size() > 0) {
            UndoRecord undoRecord = undoRecords.get(undoRecords.size() - 1);
            if (undoRecord.target == targetBackup) {
                undoRecord.mediaAfter = element;
            }
        }
    }
}
