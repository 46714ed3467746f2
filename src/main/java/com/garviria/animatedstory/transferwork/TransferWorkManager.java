/*
 * Copies the user's drafts from local storage into an external project directory in two stages.
 * The pending lists are kept as JSON files in that directory, so an interrupted copy can resume.
 * loadLists reads the three lists (first batch, other drafts, folders). If any list is missing and
 * storage permissions are granted, it rebuilds all three from WorkFolderManager. backupFirstFiles
 * copies the first batch with progress reports and a cancel flag. backupRemainingFiles copies the
 * rest only once the first batch is empty. Each copied draft also brings its thumbnail, and the
 * JSON is rewritten as items finish.
 */
package com.garviria.animatedstory.transferwork;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.util.DeviceInfo;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.ThreadUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TransferWorkManager {
    private static final String TAG = "TransferWorkManager";

    /**
     * JSON files in the external project directory holding the still-pending first batch, the
     * remaining drafts and the folders.
     */
    private static final String FIRST_FILE_JSON = "init_first_file_copy.json";
    private static final String OTHER_FILE_JSON = "init_other_file_copy.json";
    private static final String DIR_FILE_JSON = "init_dir_file_copy.json";

    /**
     * Number of drafts placed in the first batch by loadLists.
     */
    private final int firstFileLimit = 30;

    private static TransferWorkManager instance;
    private List<WorkFile> firstFiles;
    private List<WorkFile> otherFiles;
    private List<WorkFolder> folders;

    /**
     * Starts true. backupFirstFiles clears it when it begins and sets it again when it finishes,
     * and the cancel button sets it mid-run.
     */
    private boolean cancelled = true;

    /**
     * Latch for the report in flight, replaced on each call.
     */
    private CountDownLatch copyLatch;

    private TransferWorkManager() {

    }

    public static TransferWorkManager getInstance() {
        if (instance == null) {
            synchronized (TransferWorkManager.class) {
                if (instance == null) {
                    instance = new TransferWorkManager();
                }

            }
        }
        return instance;
    }

    /**
     * Posts the report to the main thread, then blocks the copying thread until the listener has
     * run or 500 ms pass. This paces the copy to the UI without stalling it longer than that per
     * report. An interrupt is only printed, and copying carries on.
     */
    private void notifyProgress(int total, int progress, ProgressListener listener) {
        if (listener == null)
            return;

        copyLatch = new CountDownLatch(1);
        ThreadUtils2.runOnMainThread(() -> {
            listener.onProgress(total, progress);
            if (copyLatch != null)
                copyLatch.countDown();
        });
        try {
            copyLatch.await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs loadLists to have filled firstFiles. Reports go out before each file and once more at
     * the end. For example, 3 files produce reports 0, 1 and 2, then 3, all with total 3.
     */
    public void backupFirstFiles(ProgressListener listener) {
        if (firstFiles == null || firstFiles.size() == 0)
            return;

        WorkFolderManager.getInstance().save();

        // Still-pending entries. Items leave it when copied or skipped, and what remains is
        // written to FIRST_FILE_JSON.
        List<WorkFile> _otherWorkFiles = new ArrayList<>(firstFiles);
        List<WorkFile> _completeFile = new ArrayList<>();
        int progress = 0;
        // A cancel after this point returns without the final write or report, leaving firstFiles
        // unchanged in memory.
        setCancelled(false);

        for (WorkFile workFile : firstFiles) {
            if (cancelled) { // 转场过程中 cancel == true --> 说明点了取消
                return;
            }
            // The count includes skipped entries, so it still reaches the list size.
            notifyProgress(firstFiles.size(), progress, listener);
            progress++;
            // Null and unnamed entries are dropped from the pending list, not retried.
            if (workFile == null || TextUtils.isEmpty(workFile.fileName)) {
                _otherWorkFiles.remove(workFile);
                continue;
            }
            File file = ProjectFileManager.getInstance().getLocalFile(workFile.fileName);
            if (!file.exists()) {
                _otherWorkFiles.remove(workFile);
                continue;
            }
            String projectDir = ProjectFileManager.getInstance().getExternalProjectDir().getPath();
            File targetFile = new File(projectDir, file.getName());
            // An existing target is deleted before the copy so the copy writes the file anew.
            if (targetFile.exists()) // 文件已存在则删除
                targetFile.delete();
            FileUtils.copyFile(file, targetFile.getAbsolutePath());

            if (!TextUtils.isEmpty(workFile.fileName)) {
                // A missing thumbnail does not block the draft itself from counting as copied.
                file = workFile.getThumbFile();
                if (file.exists()) {
                    projectDir = ProjectFileManager.getInstance().getExternalThumbnailDir().getPath();
                    targetFile = new File(projectDir, file.getName());
                    if (targetFile.exists()) // 文件已存在则删除
                        targetFile.delete();
                    FileUtils.copyFile(file, targetFile.getAbsolutePath());
                }
            }

            _otherWorkFiles.remove(workFile);
            _completeFile.add(workFile);
            // Writing after every file means a resumed run redoes only the files not yet finished.
            writeJson(_otherWorkFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), FIRST_FILE_JSON);
        }
        // The skip paths continue without writing, so this catches entries dropped after the last
        // copied file.
        writeJson(_otherWorkFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), FIRST_FILE_JSON);

        // Final report with progress equal to the total; CopyFileLoadingView waits for this before
        // calling onCopyDone.
        notifyProgress(firstFiles.size(), progress, listener);

        setCancelled(true);
        String result = "copyFileInFirstTime: 备份完成 ";
        result += " 数目：" + firstFiles.size();
        // Leftovers only (empty after a full run). This lets backupRemainingFiles proceed.
        firstFiles = _otherWorkFiles;
    }


    /**
     * Second stage, with no progress reports or cancel checks.
     */
    public void backupRemainingFiles() {
        if ((otherFiles == null || otherFiles.size() == 0)
                && (folders == null || folders.size() == 0)) return;

        if (firstFiles != null && firstFiles.size() > 0) //第一次拷贝未完成，先不备份draft和dir类型文件
            return;

        if (otherFiles != null && otherFiles.size() > 0) { // copy otherFiles
            // Unlike the first batch, null or unnamed entries stay in this pending list, while
            // missing sources are dropped. The list is written only once after the loop, so an
            // interrupted run leaves the JSON unchanged and redoes these drafts.
            List<WorkFile> _other = new ArrayList<>(otherFiles);
            for (WorkFile workFile : otherFiles) {
                if (workFile == null || TextUtils.isEmpty(workFile.fileName)) {
                    continue;
                }
                File file = ProjectFileManager.getInstance().getLocalFile(workFile.fileName);
                if (!file.exists()) {
                    _other.remove(workFile);
                    continue;
                }

                String projectDir = ProjectFileManager.getInstance().getExternalProjectDir().getPath();
                File targetFile = new File(projectDir, file.getName());
                if (targetFile.exists()) // 文件已存在则删除
                    targetFile.delete();
                FileUtils.copyFile(file, targetFile.getAbsolutePath());

                if (!TextUtils.isEmpty(workFile.fileName)) {
                    file = workFile.getThumbFile();
                    if (file.exists()) {
                        projectDir = ProjectFileManager.getInstance().getExternalThumbnailDir().getPath();
                        targetFile = new File(projectDir, file.getName());
                        if (targetFile.exists()) // 文件已存在则删除
                            targetFile.delete();
                        FileUtils.copyFile(file, targetFile.getAbsolutePath());
                    }
                }
                _other.remove(workFile);
            }
            writeJson(_other, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), OTHER_FILE_JSON);
            String result = "copyRemainFile: draft完成 ";
            result += " 数目：" + otherFiles.size();
        }


        if (folders != null && folders.size() > 0) { // copy folders

            List<WorkFolder> _folders = new ArrayList<>(folders);

            // Progress is kept per folder. Empty folders are dropped at once, and each folder is
            // removed and the JSON rewritten after its files are copied, so a resume restarts at
            // the first unfinished folder. Files inside a folder whose source is missing are
            // skipped.
            for (WorkFolder folder : folders) {
                if (folder == null || folder.getWorkFiles() == null || folder.getWorkFiles().size() == 0) {
                    _folders.remove(folder);
                    writeJson(_folders, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), DIR_FILE_JSON);
                    continue;
                }

                for (WorkFile file : folder.getWorkFiles()) {
                    if (file == null || TextUtils.isEmpty(file.fileName)) {
                        continue;
                    }
                    File localFile = ProjectFileManager.getInstance().getLocalFile(file.fileName);
                    if (!localFile.exists()) {
                        continue;
                    }

                    String projectDir = ProjectFileManager.getInstance().getExternalProjectDir().getPath();
                    File targetFile = new File(projectDir, localFile.getName());
                    if (targetFile.exists()) // 文件已存在则删除
                        targetFile.delete();
                    FileUtils.copyFile(localFile, targetFile.getAbsolutePath());

                    if (!TextUtils.isEmpty(file.fileName)) {
                        localFile = file.getThumbFile();
                        if (localFile.exists()) {
                            projectDir = ProjectFileManager.getInstance().getExternalThumbnailDir().getPath();
                            targetFile = new File(projectDir, localFile.getName());
                            if (targetFile.exists()) // 文件已存在则删除
                                targetFile.delete();
                            FileUtils.copyFile(localFile, targetFile.getAbsolutePath());
                        }
                    }
                }

                _folders.remove(folder);
                writeJson(_folders, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), DIR_FILE_JSON);
            }
            String result = "copyRemainFile: dir完成 ";
            result += " 数目：" + folders.size();
        }
    }

    public List<WorkFile> getFirstFiles() {
        return firstFiles;
    }

    /**
     * Returns null when the file is missing or parsing fails, an empty list for empty text, and
     * the parsed list otherwise. loadLists uses the null result to detect that a list is absent.
     */
    public synchronized <T> List<T> readJsonList(String path, String name, Class<T> clazz) {
        File file = new File(path, name);
        List<T> list = null;
        if (file.exists()) {
            try {
                String jsonStr = FileUtils.readFileText(file.getPath());
                if (TextUtils.isEmpty(jsonStr)) {
                    return new ArrayList<>();
                }
                list = JSON.parseArray(jsonStr, clazz);
            } catch (Exception e) {
                return null;
            }
        }

        return list;
    }

    /**
     * Returns early when all three lists were read. Without storage permissions it leaves the
     * fields as read, possibly null. Otherwise it rebuilds all three, overwriting any that were
     * read. For example, 45 non-null drafts give 30 in firstFiles and 15 in otherFiles, and null
     * drafts are skipped and not counted.
     */
    public void loadLists() {
        firstFiles = readJsonList(ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), FIRST_FILE_JSON, WorkFile.class);
        otherFiles = readJsonList(ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), OTHER_FILE_JSON, WorkFile.class);
        folders = readJsonList(ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), DIR_FILE_JSON, WorkFolder.class);

        WorkFolderManager workFolderManager = WorkFolderManager.getInstance();
        if (firstFiles != null && otherFiles != null && folders != null) {
            return;
        }

        if (!DeviceInfo.hasAllPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"}))
            return;

        firstFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        folders = new ArrayList<>();

        List<WorkFile> allFiles = workFolderManager.getDrafts();
        List<WorkFolder> allFolders = workFolderManager.getFolders();

        if (allFiles.size() == 0) {
            // Writing the empty lists lets the next call find all three files and return early.
            writeJson(firstFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), FIRST_FILE_JSON);
            writeJson(otherFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), OTHER_FILE_JSON);
        } else {

            for (WorkFile workFile : allFiles) {
                if (workFile == null)
                    continue;

                if (firstFiles.size() < firstFileLimit) {
                    firstFiles.add(workFile);
                } else {
                    otherFiles.add(workFile);
                }
            }

            writeJson(firstFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), FIRST_FILE_JSON);
            writeJson(otherFiles, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), OTHER_FILE_JSON);
        }

        if (allFolders.size() > 0) {
            folders.addAll(allFolders);
        }
        writeJson(folders, ProjectFileManager.getInstance().getExternalProjectDir().getAbsolutePath(), DIR_FILE_JSON);

    }


    /**
     * Skips writing when serialization yields empty text, keeping the previous file. An empty list
     * still serializes to "[]" and is written.
     */
    public synchronized void writeJson(Object obj, String path, String name) {
        File file = new File(path, name);
        String jsonStr = JSON.toJSONString(obj);
        if (!TextUtils.isEmpty(jsonStr)) {
            FileUtils.writeTextFile(jsonStr, file.getPath());
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public interface ProgressListener {
        void onProgress(int total, int progress);
    }

}
