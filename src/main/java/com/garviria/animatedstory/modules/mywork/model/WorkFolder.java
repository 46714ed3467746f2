package com.garviria.animatedstory.modules.mywork.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of works, stored in folders.json by WorkFolderManager.
 */
public class WorkFolder {
    public String folderId;
    public String folderName;
    private List<WorkFile> workFiles = new ArrayList<>();

    public List<WorkFile> getWorkFiles() {
        return workFiles;
    }

    public void setWorkFiles(List<WorkFile> workFiles) {
        // Keeps the given list itself, so later changes by the caller show here.
        this.workFiles = workFiles;
    }

    /**
     * Thumbnail path of the most recently modified work in the folder, or null when it is empty.
     */
    @JSONField(serialize = false)
    public String getThumbPath() {
        // A null list as well as an empty one gives null, since setWorkFiles can store null.
        if (workFiles == null || workFiles.isEmpty()) {
            return null;
        }
        // The strict comparison keeps the earlier entry on equal times, so with all times equal
        // the first work wins. The path is worked out on every call and never written to the JSON.
        WorkFile latest = workFiles.get(0);
        for (WorkFile workFile : workFiles) {
            if (workFile.modifiedTime > latest.modifiedTime) {
                latest = workFile;
            }
        }
        File thumb = latest.getThumbFile();
        return thumb == null ? null : thumb.getPath();
    }
}
