/*
 * Keeps the user's work as two in-memory lists, loose draft entries and folders of entries, and
 * stores them as JSON files in a hidden ".work" directory. The singleton loads both lists on its
 * first getInstance, dropping entries whose project file is gone when cleanup is enabled. Most
 * changing methods edit the lists while holding lock, then queue saveAll on a background thread
 * and post a WorkFolderUpdateEvent. Copy and delete methods also do their file work on a
 * background thread and return to the main thread for the save, the event and the callback. The
 * static getDrafts and getFolders read the JSON directly without using the singleton.
 */
package com.garviria.animatedstory.modules.mywork.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.prilaren.aecommon.FileUtil;
import com.person.hgylib.util.ListUtils;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class WorkFolderManager {
    private static final String TAG = "WorkFolderManager";
    private static volatile WorkFolderManager INSTANCE = null;
    /**
     * Holds the main drafts.json and folders.json; backup copies go to a ".work" directory under
     * the external root instead.
     */
    private File workDir = new File(ProjectFileManager.getInstance().getProjectRootDir(), ".work");
    // 加锁
    private final Object lock = new Object();
    // 文件夹
    private List<WorkFolder> folders = new ArrayList<>();
    // 草稿
    private List<WorkFile> drafts = new ArrayList<>();
    // 当前文件夹
    public volatile WorkFolder currentFolder;

    /**
     * The lists are loaded before the manager is handed out, so no change or save can come before
     * the load and be lost or overwrite the stored lists. The update event after the load tells the
     * UI to read them again.
     */
    private WorkFolderManager() {
        // mkdir creates only the ".work" level, so the project root directory has to exist
        // already.
        if (!workDir.exists()) {
            workDir.mkdir();
        }
        synchronized (lock) {
            long start = System.currentTimeMillis();
            // Both loads may parse project files through fillProjectInfo, so the first getInstance
            // call takes longer as the number of projects grows and runs on the calling thread.
            loadDrafts();
            loadFolders();
            long cost = System.currentTimeMillis() - start;
            String costLog = "WorkFolderManager:  ====== Cost Time " + cost + "ms ======";
        }
        // Posted, not run at once, so handlers that call getInstance() run after it has returned.
        ThreadUtils.post(() -> {
            EventBus.getDefault().post(new WorkFolderUpdateEvent());
        });
    }

    /**
     * Callers hold lock. The folders file is written first, then the drafts file, each replacing
     * the previous file, which is deleted before the new JSON is written.
     */
    private void saveAll() {
        File foldersFile = getFoldersFile();
        if (foldersFile.exists()) {
            boolean delete = foldersFile.delete();
        }
        String foldersData = JSON.toJSONString(folders);
        com.prilaren.utils.FileUtil.writeString(foldersData, foldersFile.getPath());
        // A backup copy is written only while cleanup is disabled.
        if (!FileUtil.isCleanupEnabled()) {
            // 还不需要判断删除
            File backupFoldersFile = getBackupFoldersFile();
            if (backupFoldersFile.exists()) {
                backupFoldersFile.delete();
            }
            // 备份
            com.prilaren.utils.FileUtil.writeString(foldersData, backupFoldersFile.getPath());
        }

        File draftsFile = getDraftsFile();
        if (draftsFile.exists()) {
            boolean delete = draftsFile.delete();
        }
        // 保存drafts文件
        String draftsData = JSON.toJSONString(drafts);
        com.prilaren.utils.FileUtil.writeString(draftsData, draftsFile.getPath());
        if (!FileUtil.isCleanupEnabled()) {
            // 还不需要判断删除
            File backupDraftsFile = getBackupDraftsFile();
            if (backupDraftsFile.exists()) {
                backupDraftsFile.delete();
            }
            // 备份
            com.prilaren.utils.FileUtil.writeString(draftsData, backupDraftsFile.getPath());
        }
    }

    /**
     * A missing or empty file, or a parse that yields null, leaves an empty folder list.
     */
    private void loadFolders() {
        File file = getFoldersFile();
        String data = com.prilaren.utils.FileUtil.readString(file.getPath());
        List<WorkFolder> ret = null;
        if (!TextUtils.isEmpty(data)) {
            ret = JSON.parseArray(data, WorkFolder.class);
        }
        if (ret == null) { // 无记录就创建空的
            ret = new ArrayList<>();
        } else {
            // Example: a folder with three entries, one of whose project files is missing, keeps
            // two entries; if all three are missing, the folder itself is dropped, as is any null
            // folder or folder with a null or empty list.
            if (FileUtil.isCleanupEnabled()) {
                // 检查文件
                List<WorkFolder> dels = new ArrayList<>();
                for (WorkFolder workFolder : ret) {
                    if (workFolder == null || workFolder.getWorkFiles() == null
                        || workFolder.getWorkFiles().size() == 0) {
                        dels.add(workFolder);
                        continue;
                    }
                    // 检查内部是否有文件丢失，移除
                    List<WorkFile> removeFiles = new ArrayList<>();
                    for (WorkFile workFile : workFolder.getWorkFiles()) {
                        File projectFile = workFile.getProjectFile();
                        if (projectFile == null || !projectFile.exists()) {
                            removeFiles.add(workFile);
                        }
                    }
                    if (removeFiles.size() > 0) {
                        workFolder.getWorkFiles().removeAll(removeFiles);
                    }
                    if (workFolder.getWorkFiles().size() == 0) {
                        dels.add(workFolder);
                    }
                }
                if (dels.size() > 0) {
                    ret.removeAll(dels);
                }
            }
            // 填充项目信息
            for (WorkFolder workFolder : ret) {
                for (WorkFile workFile : workFolder.getWorkFiles()) {
                    fillProjectInfo(workFile);
                }
            }
        }
        this.folders = ret;
    }

    /**
     * Only entries with no templateId are parsed. If the project can't be loaded, the fields stay
     * unset and the next load tries again.
     */
    private static void fillProjectInfo(WorkFile workFile) {
        if (workFile.templateId == null) { // 填充大小信息
            Project project = workFile.parseProject();
            if (project != null) {
                workFile.templateId = project.templateId;
                workFile.width = project.width;
                workFile.height = project.height;
            }
        }
    }

    /**
     * Each call queues its own task; tasks take turns on lock, and each writes the lists as they
     * stand when it runs, not as they stood at the call.
     */
    private void saveInBackground() {
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                saveAll();
            }
        });
    }

    private void loadDrafts() {
        File file = getDraftsFile();
        // 草稿
        String draftsData = com.prilaren.utils.FileUtil.readString(file.getPath());
        List<WorkFile> ret = null;
        if (!TextUtils.isEmpty(draftsData)) {
            ret = JSON.parseArray(draftsData, WorkFile.class);
        }
        // With no stored list, the drafts are rebuilt from every name in the project directory,
        // using each file's lastModified as the entry time.
        if (ret == null) { // 无草稿列表则创建一个新的
            ret = new ArrayList<>();
            // 查看文件夹中已有的文件
            String[] list = ProjectFileManager.getInstance().getProjectDirectory().list();
            if (list != null) {
                for (String fileName : list) {
                    long modifyTime = ProjectFileManager.getInstance().getFile(fileName).lastModified();
                    WorkFile workFile = new WorkFile(fileName, modifyTime);
                    fillProjectInfo(workFile);
                    ret.add(workFile);
                }
            }
            // 按修改时间升序排序
            Collections.sort(ret, (file1, file2) -> Long.compare(file1.modifiedTime, file2.modifiedTime));
        } else {
            // When cleanup is on, an entry is dropped when its name is empty or its project file
            // no longer exists.
            if (FileUtil.isCleanupEnabled()) {
                String sizeLog = "checkAndSetupDraftFiles: " + ret.size();
                // 检查草稿文件
                List<WorkFile> dels = new ArrayList<>();
                for (WorkFile workFile : ret) {
                    File projectFile = workFile.getProjectFile();
                    if (projectFile == null || !projectFile.exists()) {
                        dels.add(workFile);
                        String missLog = "checkAndSetupDraftFiles: miss:" + workFile.fileName;
                    }
                }
                if (dels.size() > 0) {
                    ret.removeAll(dels);
                }
            }
            // 填充项目信息
            for (WorkFile workFile : ret) {
                fillProjectInfo(workFile);
            }
        }
        this.drafts = ret;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateName() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
        Date date = new Date();
        return sdf.format(date);
    }


    // 草稿列表文件
    private File getDraftsFile() {
        return new File(workDir, "drafts.json");
    }

    /**
     * The external ".work" directory is created on first use.
     */
    private File getBackupDraftsFile() {
        File dir = new File(ProjectFileManager.getInstance().getExternalRootDir(), ".work");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "drafts.json");
    }

    // 所有文件夹
    private File getFoldersFile() {
        return new File(workDir, "folders.json");
    }

    private File getBackupFoldersFile() {
        File dir = new File(ProjectFileManager.getInstance().getExternalRootDir(), ".work");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "folders.json");
    }

    /**
     * Double-checked locking: the volatile INSTANCE lets later callers skip the monitor, and the
     * second null check stops two threads from both building and loading the manager.
     */
    public static WorkFolderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WorkFolderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WorkFolderManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads drafts.json directly, without cleanup or the singleton's lock, and returns new objects
     * unrelated to the manager's lists.
     */
    public static List<WorkFile> getDrafts() {
        List<WorkFile> ret = new ArrayList<>();
        File parentDir = new File(ProjectFileManager.getInstance().getRootDir(), ".work");
        if (!parentDir.exists()) {
            return ret;
        }
        File workDraftsFile = new File(parentDir, "drafts.json");
        if (!workDraftsFile.exists()) {
            return ret;
        }
        String data = com.prilaren.utils.FileUtil.readString(workDraftsFile.getPath());
        if (TextUtils.isEmpty(data)) {
            return ret;
        }
        // A parse that throws leaves the empty list, while a parse that returns null makes the
        // method return null.
        try {
            ret = JSON.parseArray(data, WorkFile.class);
        } catch (Exception e) {
        }
        if (ret == null) {
            return ret;
        }
        for (WorkFile workFile : ret) {
            fillProjectInfo(workFile);
        }
        return ret;
    }

    /**
     * Same as getDrafts for folders.json, but a parse exception is not caught here, and a null
     * parse result is returned as null.
     */
    public static List<WorkFolder> getFolders() {
        List<WorkFolder> ret = new ArrayList<>();
        File parentDir = new File(ProjectFileManager.getInstance().getRootDir(), ".work");
        if (!parentDir.exists()) {
            return ret;
        }
        File file = new File(parentDir, "folders.json");
        if (!file.exists()) {
            return ret;
        }
        String data = com.prilaren.utils.FileUtil.readString(file.getPath());
        if (!TextUtils.isEmpty(data)) {
            ret = JSON.parseArray(data, WorkFolder.class);
        }
        if (ret == null) {
            return ret;
        }
        // 填充项目信息
        for (WorkFolder workFolder : ret) {
            for (WorkFile workFile : workFolder.getWorkFiles()) {
                fillProjectInfo(workFile);
            }
        }
        return ret;
    }

    /**
     *
     * @param workFiles   要加入的WorkFile和WorkFolder对象
     * @param toFolder    目标文件夹
     */
    public void addFilesToFolder(List<Object> workFiles, WorkFolder toFolder) {
        if (workFiles == null || workFiles.size() == 0 || toFolder == null) {
            return;
        }
        synchronized (lock) {
            List<WorkFile> files = toFolder.getWorkFiles();
            // 从drafts移动到folders
            for (Object object : workFiles) {
                if (object instanceof WorkFile) {
                    files.add((WorkFile) object);
                    drafts.remove(object);
                } else if (object instanceof WorkFolder) {
                    WorkFolder workFolder = (WorkFolder) object;
                    files.addAll(workFolder.getWorkFiles());
                    folders.remove(object);
                }
            }
        }
        saveInBackground();
        EventBus.getDefault().post(new WorkFolderUpdateEvent());
    }

    /**
     * A null fromFolder means the items come from the top level, so the call becomes
     * addFilesToFolder. Otherwise only WorkFile items found in fromFolder move; any other item is
     * ignored.
     */
    public void moveToFolder(List<Object> movedList, WorkFolder fromFolder, WorkFolder destFolder) {
        if (fromFolder == null) {
            // 当作添加到文件夹处理
            addFilesToFolder(movedList, destFolder);
            return;
        }
        synchronized (lock) {
            // An empty or null list returns without saving or posting an event.
            if (movedList == null || movedList.size() == 0) {
                return;
            }
            // 从原文件夹移动到新文件夹
            for (Object object : movedList) {
                if (object instanceof WorkFile) {
                    WorkFile workFile = (WorkFile) object;
                    if (!fromFolder.getWorkFiles().contains(workFile)) {
                        continue;
                    }
                    destFolder.getWorkFiles().add(workFile);
                    fromFolder.getWorkFiles().remove(workFile);
                }
            }
            // 最后看递减到0的fromFolder移除
            if (fromFolder.getWorkFiles().size() == 0) {
                // A folder emptied by the move is removed, so folders never keeps an empty folder
                // from here.
                folders.remove(fromFolder);
            }
        }
        saveInBackground();
        EventBus.getDefault().post(new WorkFolderUpdateEvent());
    }


    /**
     * A folder not held in folders is ignored, with no save or event.
     */
    public void renameFolder(WorkFolder folder, String name) {
        synchronized (lock) {
            if (folder == null || !folders.contains(folder)) {
                return;
            }
            folder.folderName = name;
        }
        saveInBackground();
        EventBus.getDefault().post(new WorkFolderUpdateEvent());
    }

    public void save() {
        saveInBackground();
    }

    /**
     * Moves the touched item to index 0 so it shows first. With no folder the entry must be in
     * drafts; otherwise the folder must be in folders, and nothing happens when it isn't.
     */
    public void touchFile(WorkFile workFile, WorkFolder inFolder) {
        if (inFolder == null) {
            synchronized (lock) {
                if (drafts.contains(workFile)) {
                    workFile.modifiedTime = System.currentTimeMillis();
                    drafts.remove(workFile);
                    drafts.add(0, workFile);
                } else {
                    return;
                }
            }
            saveInBackground();
            EventBus.getDefault().post(new WorkFolderUpdateEvent());
        } else {
            synchronized (lock) {
                // In a folder the entry's time is updated and the whole folder moves to the front,
                // while the entry keeps its place inside the folder.
                if (folders.contains(inFolder)) { // touch Folder
                    workFile.modifiedTime = System.currentTimeMillis();
                    folders.remove(inFolder);
                    folders.add(0, inFolder);
                } else {
                    return;
                }
            }
            saveInBackground();
            EventBus.getDefault().post(new WorkFolderUpdateEvent());
        }
    }

    /**
     * project must not be null; its template and size are cached on the new entry so the list can
     * show it without reading the file.
     */
    public void addDraft(String fileName, Project project) {
        synchronized (lock) {
            WorkFile workFile = new WorkFile(fileName, System.currentTimeMillis());
            workFile.templateId = project.templateId;
            workFile.width = project.width;
            workFile.height = project.height;
            drafts.add(0, workFile);
        }
        saveInBackground();
        EventBus.getDefault().post(new WorkFolderUpdateEvent());
    }


    /**
     * 在文件夹内拷贝其中的文件
     * @param allocatedFiles 包含的文件列表; 容器可为空; 元素不可为空
     * @param destFolder 目标文件夹
     */
    public void copyFilesToFolder(List<Object> allocatedFiles, WorkFolder destFolder, Callback2 callback) {
        if (destFolder == null) {
            copyToRoot(allocatedFiles, callback);
            return;
        }
        if (allocatedFiles == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                long baseName = System.currentTimeMillis();
                for(Object object : allocatedFiles) {
                    if (object instanceof WorkFile) {
                        WorkFile file = (WorkFile) object;
                        // Entries not held by destFolder are skipped.
                        if (!destFolder.getWorkFiles().contains(file)) {
                            continue;
                        }
                        String destFile;
                        // Names count up from the current time until one is free. Example: with
                        // base 1000 and 1001.pjt present, the first copy tries 1001.pjt, then
                        // takes 1002.pjt; the next copy starts at 1003.
                        do {
                            destFile = ++baseName + ".pjt";
                        } while (ProjectFileManager.getInstance().getFile(destFile).exists());
                        ProjectFileManager.getInstance().copyProject(file.fileName, destFile);
                        WorkFile workFile = file.copyFile(destFile, baseName);
                        destFolder.getWorkFiles().add(workFile);
                    }
                }
            }
            // The save, the event and the callback run on the main thread after the lock is
            // released.
            ThreadUtils.runOnMainThread(() -> {
                saveInBackground();
                EventBus.getDefault().post(new WorkFolderUpdateEvent());
                if (callback != null) {
                    callback.onComplete();
                }
            });
        });
    }


    /**
     * 拷贝到根目录
     * @param allocatedFiles 容器可为空; 元素不可为空
     */
    public void copyToRoot(List<Object> allocatedFiles, Callback2 callback) {
        if (allocatedFiles == null || allocatedFiles.size() == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                long[] baseName = {System.currentTimeMillis()};
                // Walking backwards while inserting at index 0 keeps the input order: for [A, B],
                // B' goes in first, then A' before it, giving [A', B'].
                for(int i = allocatedFiles.size() - 1; i >= 0; i--) {
                    Object object = allocatedFiles.get(i);
                    if (object instanceof WorkFile) { // 拷贝工程文件到草稿箱
                        WorkFile file = (WorkFile) object;
                        String destFile;
                        do {
                            destFile = ++baseName[0] + ".pjt";
                        } while (ProjectFileManager.getInstance().getFile(destFile).exists());
                        ProjectFileManager.getInstance().copyProject(file.fileName, destFile);
                        WorkFile workFile = file.copyFile(destFile, baseName[0] - 1);
                        drafts.add(0, workFile);
                    } else if (object instanceof WorkFolder) { // 拷贝所有工程文件到对应文件夹
                        WorkFolder folder = (WorkFolder) object;
                        WorkFolder destFolder = new WorkFolder();
                        destFolder.folderId = UUID.randomUUID().toString();
                        destFolder.folderName = folder.folderName;
                        destFolder.setWorkFiles(ListUtils.map(folder.getWorkFiles(), file -> {
                            String destFile;
                            do {
                                destFile = ++baseName[0] + ".pjt";
                            } while (ProjectFileManager.getInstance().getFile(destFile).exists());
                            ProjectFileManager.getInstance().copyProject(file.fileName, destFile);
                            WorkFile workFile = file.copyFile(destFile, baseName[0] - 1);
                            return workFile;
                        }));
                        folders.add(0, destFolder);
                    }
                }
            }
            ThreadUtils.runOnMainThread(() -> {
                saveInBackground();
                EventBus.getDefault().post(new WorkFolderUpdateEvent());
                if (callback != null) {
                    callback.onComplete();
                }
            });
        });
    }

    /**
     * 新建并创建子文件夹
     * @return 新建后的文件夹
     */
    public WorkFolder createFolder(String folderName) {
        synchronized (lock) {
            if (TextUtils.isEmpty(folderName)) {
                folderName = getDateName();
            }
            WorkFolder folder = new WorkFolder();
            folder.folderId = UUID.randomUUID().toString();
            folder.folderName = folderName;
            folder.setWorkFiles(new ArrayList<>());
            folders.add(0, folder);
            return folder;
        }
    }


    /**
     *
     * @param allocatedFiles 包含的文件列表; 容器可为空; 元素不可为空
     * @param inFolder 所在的文件夹
     */
    public void deleteFromFolder(List<Object> allocatedFiles, WorkFolder inFolder, Callback2 callback) {
        if (inFolder == null) {
            deleteFromRoot(allocatedFiles, callback);
            return;
        }
        // 有文件夹传入
        if (allocatedFiles == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                for(Object object : allocatedFiles) {
                    if (object instanceof WorkFile) {
                        WorkFile file = (WorkFile) object;
                        if (!inFolder.getWorkFiles().contains(file)) {
                            continue;
                        }
                        ProjectFileManager.getInstance().deleteProject(file.fileName);
                        inFolder.getWorkFiles().remove(file);
                    }
                }
                // 最后看递减到0的inFolder移除
                if (inFolder.getWorkFiles().size() == 0) {
                    this.folders.remove(inFolder);
                }
            }
            ThreadUtils.runOnMainThread(()->{
                saveInBackground();
                EventBus.getDefault().post(new WorkFolderUpdateEvent());
                if (callback != null) {
                    callback.onComplete();
                }
            });
        });
    }

    /**
     *
     * @param allocatedFiles 容器可为空; 元素不可为空
     */
    public void deleteFromRoot(List<Object> allocatedFiles, Callback2 callback) {
        if (allocatedFiles == null || allocatedFiles.size() == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                for(Object toDeleted : allocatedFiles) {
                    if (toDeleted instanceof WorkFile) { // 整理出草稿文件
                        WorkFile file = (WorkFile) toDeleted;
                        ProjectFileManager.getInstance().deleteProject(file.fileName);
                        this.drafts.remove(toDeleted);
                    } else if (toDeleted instanceof WorkFolder) { // 整理出文件夹
                        WorkFolder folder = (WorkFolder) toDeleted;
                        for (WorkFile file : folder.getWorkFiles()) {
                            ProjectFileManager.getInstance().deleteProject(file.fileName);
                        }
                        this.folders.remove(toDeleted);
                    }
                }
            }
            ThreadUtils.runOnMainThread(()->{
                saveInBackground();
                EventBus.getDefault().post(new WorkFolderUpdateEvent());
                if (callback != null) {
                    callback.onComplete();
                }
            });
        });
    }

    /**
     * Called on the main thread after background work, or at once on the calling thread when the
     * input is null or empty.
     */
    public interface Callback2 {
        public void onComplete();
    }

    /**
     * Only posts an update event so listeners reload the lists.
     */
    public void onEndEditingFile(String fileName) {
        EventBus.getDefault().post(new WorkFolderUpdateEvent());
        String endLog = "endEditingFile: " + fileName;
    }

    /**
     * Returns the first folder holding an entry with exactly this file name, or null when the name
     * is empty or no folder holds it.
     */
    public WorkFolder findFolderByFileName(String lastEditingFile) {
        if (TextUtils.isEmpty(lastEditingFile)) {
            return null;
        }
        WorkFolder ret = ListUtils.find(folders, folder -> {
            return ListUtils.find(folder.getWorkFiles(), workFile -> TextUtils.equals(lastEditingFile, workFile.fileName)) != null;
        });
        return ret;
    }

    /**
     * A new list holding the same WorkFile objects: changing the returned list leaves drafts
     * alone, but editing an element changes the manager's entry.
     */
    public List<WorkFile> getDraftsCopy() {
        return new ArrayList<>(drafts);
    }


    public List<WorkFolder> getFoldersCopy() {
        return new ArrayList<>(folders);
    }

}
