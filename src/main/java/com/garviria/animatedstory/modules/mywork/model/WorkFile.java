/*
 * Describes one saved project entry: a stable id, the project file name, its last change time, and
 * a cached template id and size for display. The file name is turned into project and thumbnail
 * files through ProjectFileManager, and parseProject loads the project from that file and may
 * return null.
 */
package com.garviria.animatedstory.modules.mywork.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.download2.ProjectFileManager;

import java.io.File;
import java.util.UUID;

public class WorkFile {
    public WorkFile() {

    }

    /**
     * Each call draws a new random UUID, so even a copy made by copyFile gets an id of its own.
     */
    public WorkFile(String fileName, long modifiedTime) {
        this.fileId = UUID.randomUUID().toString();
        this.fileName = fileName;
        this.modifiedTime = modifiedTime;
    }

    // 文件ID 不变; 文件名会对应改变
    public String fileId;
    // pjt文件名，例如1.pjt
    public String fileName;
    // 上次修改时间
    public long modifiedTime;
    // 缓存信息, 用于显示
    @Nullable
    public String templateId;
    public int width;
    public int height;

    /**
     * The copy gets a new id, name and time but keeps the cached template id and size, so it can
     * be shown without parsing the copied project.
     */
    public WorkFile copyFile(String fileName, long modifiedTime) {
        WorkFile workFile = new WorkFile(fileName, modifiedTime);
        workFile.templateId = this.templateId;
        workFile.width = this.width;
        workFile.height = this.height;
        return workFile;
    }

    /**
     * Float division, so a height of 0 gives Infinity, or NaN when width is also 0, instead of
     * throwing.
     */
    public float getAspectRatio() {
        return width * 1.0f / height;
    }

    public File getProjectFile() {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return ProjectFileManager.getInstance().getFile(fileName);
    }
    public File getThumbFile() {
        return ProjectFileManager.getInstance().getThumbnailFileByName(fileName);
    }

    @Nullable
    public Project parseProject() {
        File projectFile = getProjectFile();
        return ProjectFileManager.getInstance().loadProjectFromFile(projectFile);
    }
}
