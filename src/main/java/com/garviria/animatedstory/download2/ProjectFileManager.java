/*
 * Stores projects as JSON files with PNG thumbnails, in either a public folder under external
 * storage or the app's external files folder, chosen by FileUtil.useScopedStorage(). The editor
 * saves its working copy through saveProjectAsync and saveEditingProject into editing.pjt and
 * editing.png. commitEditingProject later copies those to the project's own file, named after
 * createTime, and announces it through EventBus and WorkFolderManager. saveProject writes straight
 * to the final file. Without scoped storage it also mirrors to the app folder. saveProject,
 * saveEditingProject, commitEditingProject and copyProject hold lock. Writing uses the instance
 * gson; reading goes through parseProject and a shared Gson that picks element subclasses from a
 * "type" field.
 */
package com.garviria.animatedstory.download2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.CutoutElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;
import com.garviria.animatedstory.bean.event.ProjectUpdateEvent;
import com.garviria.animatedstory.billing.RuntimeTypeAdapterFactory;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilaren.aecommon.FileUtil;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectFileManager {
    /**
     * Public monitor shared by the file-writing methods, so saves, commits and copies run one at a
     * time.
     */
    public final Object lock = new Object();
    private static volatile ProjectFileManager instance;
    // 特殊的全局指针
    private Project currentProject;
    public File projectDir;
    public File thumbnailDir;
    private File rootDir;
    private File externalDir;
    private File externalProjectDir;
    private File externalThumbnailDir;
    /**
     * Reader Gson shared by all instances, built on first use inside parseProject.
     */
    private static volatile Gson cachedGson;
    /**
     * Writer Gson: it has no subtype adapter, so an element's "type" appears in the JSON only as
     * the plain field value.
     */
    public Gson gson;

    public static ProjectFileManager getInstance() {
        if (instance == null) {
            synchronized (ProjectFileManager.class) {
                if (instance == null) {
                    instance = new ProjectFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the public root with mkdirs so missing parents are created; the subfolders then use
     * mkdir because their parent already exists. Results of mkdir are not checked.
     */
    public ProjectFileManager() {
        rootDir = new File(Environment.getExternalStorageDirectory(), MyApplication.appContext.getString(R.string.app_dir));
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        projectDir = new File(rootDir, "proj");
        if (!projectDir.exists()) {
            projectDir.mkdir();
        }
        thumbnailDir = new File(rootDir, ".proj_thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdir();
        }

        // 项目编辑目录
        externalDir = MyApplication.appContext.getExternalFilesDir("");
        externalProjectDir = new File(externalDir, "proj");
        if (!externalProjectDir.exists()) {
            externalProjectDir.mkdir();
        }
        externalThumbnailDir = new File(externalDir, ".proj_thumbnail");
        if (!externalThumbnailDir.exists()) {
            externalThumbnailDir.mkdir();

        }

        // Any field whose name contains "bitmap" and any class whose name contains "Bitmap" or
        // "DownloadState" is left out of the JSON; serializeSpecialFloatingPointValues lets NaN
        // and Infinity be written instead of making Gson throw.
        gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().contains("bitmap");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                boolean skip = clazz.getName().contains("Bitmap");
                return skip | clazz.getName().contains("DownloadState");
            }
        }).serializeSpecialFloatingPointValues().create();
    }

    private File getProjectDir() {
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        return projectDir;
    }

    /**
     * With scoped storage thumbnails live in the app folder, otherwise in the public folder; both
     * are named "<projectId>.png".
     */
    public File getThumbnailFile(long projectId) {
        if (FileUtil.useScopedStorage()) {
            return getExternalThumbnailFile(projectId);
        } else {
            return getPublicThumbnailFile(projectId);
        }
    }


    /**
     * For example "123.pjt" maps to 123.png; a name that does not start with a number maps to
     * 0.png.
     */
    public File getThumbnailFileByName(String fileName) {
        long projectId = parseProjectId(fileName);

        return getThumbnailFile(projectId);
    }

    public File getPublicThumbnailFile(long projectId) {
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
        return new File(thumbnailDir, projectId + ".png");
    }

    public File getExternalThumbnailFile(long projectId) {
        if (!externalThumbnailDir.exists()) {
            externalThumbnailDir.mkdirs();
        }
        return new File(externalThumbnailDir, projectId + ".png");
    }

    /**
     * addToDraft is decided before the old file is deleted: a new file registers a draft, and an
     * existing one ends editing of that draft.
     */
    public void saveProject(Project project, Bitmap thumbnail) {
        synchronized (lock) {
            File destFile = getProjectFile(project.createTime);
            boolean addToDraft = !destFile.exists();
            if (!addToDraft) {
                destFile.delete();
            }
            // Set before serialization so the new time is inside the written JSON.
            project.modifiedTime = System.currentTimeMillis();

            String projectJson = this.gson.toJson(project);
            if (projectJson != null) {
                com.prilaren.utils.FileUtil.writeString(projectJson, destFile.getPath());
                if (!FileUtil.useScopedStorage()) {
                    // 备份到外存
                    File externalFile = getExternalFile(project.createTime + ".pjt");
                    if (externalFile.exists()) {
                        externalFile.delete();
                    }
                    com.prilaren.utils.FileUtil.writeString(projectJson, externalFile.getPath());
                }
            }

            if (thumbnail != null) {
                String thumbnailPath = getThumbnailFile(project.createTime).getPath();
                // 缩略图最长边限制为480
                float thumbnailOriginRatio = Math.max(thumbnail.getWidth(), thumbnail.getHeight()) / 480.0f;
                if (thumbnailOriginRatio > 1) {
                    Matrix matrix = new Matrix();
                    float scale = 1 / thumbnailOriginRatio;
                    matrix.setScale(scale, scale);
                    Bitmap bitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                    com.prilaren.utils.FileUtil.saveBitmap(bitmap, thumbnailPath);
                    if (!FileUtil.useScopedStorage()) {
                        com.prilaren.utils.FileUtil.saveBitmap(bitmap, getExternalThumbnailFile(project.createTime).getAbsolutePath());
                    }
                    // Only the scaled copy is recycled; the caller's bitmap is left alone.
                    bitmap.recycle();
                } else {
                    com.prilaren.utils.FileUtil.saveBitmap(thumbnail, thumbnailPath);
                    if (!FileUtil.useScopedStorage()) {
                        com.prilaren.utils.FileUtil.saveBitmap(thumbnail, getExternalThumbnailFile(project.createTime).getAbsolutePath());
                    }
                }
            }

            // Posted on the calling thread, unlike commitEditingProject, which posts on the main
            // thread.
            EventBus.getDefault().post(new ProjectUpdateEvent(destFile.getName()));

            if (addToDraft) {
                WorkFolderManager.getInstance().addDraft(destFile.getName(), project);
            } else {
                // 修改已有的草稿
                WorkFolderManager.getInstance().onEndEditingFile(destFile.getName());
            }
        }
    }

    public void setCurrentProject(Project mProject) {
        currentProject = mProject;
    }

    /**
     * Writes the JSON to editing_tmp.pjt and renames it over editing.pjt only when that write
     * succeeds, so a failed write leaves the previous editing file in place. Nothing is mirrored,
     * and any exception ends the save without being reported.
     */
    public void saveEditingProject(Project project, Bitmap thumbnail) {
        synchronized (lock) {

            File tmpFile = getEditingTmpFile();
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            project.modifiedTime = System.currentTimeMillis();
            try {
                String json = gson.toJson(project);
                if (json != null) {
                    if (com.prilaren.utils.FileUtil.writeString(json, tmpFile.getPath())) {
                        File destFile = getEditingFile();
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        tmpFile.renameTo(destFile);
                    }
                }
                if (thumbnail != null) {
                    String thumbnailPath = getEditingThumbnailFile().getPath();
                    float thumbnailOriginRatio = Math.max(thumbnail.getWidth(), thumbnail.getHeight()) / 480.0f;
                    if (thumbnailOriginRatio > 1) {
                        Matrix matrix = new Matrix();
                        float scale = 1 / thumbnailOriginRatio;
                        matrix.setScale(scale, scale);
                        Bitmap bitmap = null;
                        try {
                            bitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // Returning here releases lock; the JSON has already been saved, and
                            // only the thumbnail is skipped.
                            return;
                        }
                        com.prilaren.utils.FileUtil.saveBitmap(bitmap, thumbnailPath);
                        bitmap.recycle();
                    } else {
                        com.prilaren.utils.FileUtil.saveBitmap(thumbnail, thumbnailPath);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolved through getFile, so the folder follows the scoped-storage choice.
     */
    public File getTemplateFile(String fileName) {
        return getFile("animated_story_template_" + fileName + ".json");
    }

    public File getWatermarkFile(String fileName) {
        return getFile("watermark" + fileName + ".json");
    }

    /**
     * This moves editing.pjt into the project file named after its createTime, and moves
     * editing.png to the project's thumbnail path. A missing or unparsable editing file just clears
     * the editing state.
     */
    public void commitEditingProject() {
        // deleteEditingProject is called while lock is held, although it does not take lock
        // itself.
        synchronized (lock) {
        File file = getEditingFile();
        if (!file.exists()) {
            deleteEditingProject();
            return;
        }
        Project project = loadProjectFromFile(file);
        if (project == null) {
            deleteEditingProject();
            return;
        }

        // 为每个元素写入类型标记
        for (AnimationPagerConfig page : project.pages) {
            // The first matching instanceof wins, so a class that matches more than one check gets
            // the earlier tag; the tags are set on the parsed object that is later passed to
            // addDraft.
            List<BaseElement> elements = page.elements;
            if (elements != null && elements.size() > 0) {
                for (BaseElement element : page.elements) {
                    if (element instanceof MediaElement) {
                        element.type = "media";
                    } else if (element instanceof CutoutElement) {
                        element.type = "cutout";
                    } else if (element instanceof WidgetElement) {
                        element.type = "widget";
                    }
                }
            }
        }

        File destFile = getProjectFile(project.createTime);
        if (destFile.exists()) {
            destFile.delete();
        }
        // The editing file is copied as it is on disk rather than serialized again from project.
        com.prilaren.utils.FileUtil.copyFile(file, destFile);
        file.delete();

        // 移动缩略图
        File thumbnail = getEditingThumbnailFile();
        if (thumbnail.exists()) {
            File destThumb = getThumbnailFile(project.createTime);
            if (destThumb.exists()) {
                destThumb.delete();
            }
            com.prilaren.utils.FileUtil.copyFile(thumbnail, destThumb);
            thumbnail.delete();
        }


        // destFile and project are captured by the lambda; the event and the draft registration
        // run later on the main thread, after lock may have been released.
        ThreadUtils.runOnMainThread(() -> {
            EventBus.getDefault().post(new ProjectUpdateEvent(destFile.getName()));
            WorkFolderManager.getInstance().addDraft(destFile.getName(), project);
        });
        }
    }

    /**
     * Passes a null thumbnail, so only editing.pjt is rewritten.
     */
    public void saveProjectAsync(Project project) {
        // 在子线程保存工程, 临时工程文件
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveEditingProject(project, null);
            }
        });
    }

    /**
     * The arguments are file names such as "100.pjt" and "200.pjt": the copy gets createTime and
     * modifiedTime 200, and 100.png is copied to 200.png. It returns false when the source does
     * not parse or the destination already exists; the result of the external mirror write is not
     * part of the return value.
     */
    public boolean copyProject(String oldTemplateId, String newTemplateId) {
        synchronized (lock) {

            boolean result = false;
            File srcFile = getFile(oldTemplateId);
            File destFile = getFile(newTemplateId);
            String json = null;
            Project project = loadProjectFromFile(srcFile);
            if (project == null) return false;

            // A destination name without a leading number gives 0 for both times.
            long newCreationTime = parseProjectId(newTemplateId);
            project.modifiedTime = newCreationTime;
            project.createTime = newCreationTime;
            json = gson.toJson(project);

            if (json != null && !destFile.exists()) {
                result = com.prilaren.utils.FileUtil.writeString(json, destFile.getPath());
                if (!FileUtil.useScopedStorage()) {
                    File externalDestFile = getExternalFile(newTemplateId);
                    com.prilaren.utils.FileUtil.writeString(json, externalDestFile.getPath());
                }
            }

            // 复制缩略图
            if (result) {
                File originThumb = getThumbnailFileByName(oldTemplateId);
                File newThumbnail = getThumbnailFileByName(newTemplateId);
                com.prilaren.utils.FileUtil.copyFile(originThumb, newThumbnail);
                if (!FileUtil.useScopedStorage()) {
                    File externalThumbnail = getExternalThumbnailFile(parseProjectId(newTemplateId));
                    com.prilaren.utils.FileUtil.copyFile(originThumb, externalThumbnail);
                }
            }

            return result;
        }
    }

    /**
     * Takes no lock; callers that need ordering with other saves must hold lock themselves.
     */
    public void deleteEditingProject() {
        File file = getEditingFile();
        if (file.exists()) {
            file.delete();
        }

        File thumbnail = getEditingThumbnailFile();
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
    }

    /**
     * The result reflects only the JSON file, not the thumbnail; without scoped storage, the
     * copies that saveProject mirrored into the app folder are not touched.
     */
    public boolean deleteProject(String templateId) {
        File file = getFile(templateId);
        boolean res = false;
        if (file.exists()) {
            res = file.delete();
        }

        File thumbnail = getThumbnailFileByName(templateId);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
        return res;
    }

    /**
     * Editing files always live in the app's external files folder, whatever useScopedStorage
     * returns.
     */
    public File getEditingFile() {
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        return new File(externalDir, "editing.pjt");
    }

    public File getEditingThumbnailFile() {
        if (!externalThumbnailDir.exists()) {
            externalThumbnailDir.mkdirs();
        }
        return new File(externalThumbnailDir, "editing.png");
    }

    public File getEditingTmpFile() {
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        return new File(externalDir, "editing_tmp.pjt");
    }

    public File getExternalRootDir() {
        return externalDir;
    }

    public File getProjectRootDir() {
        if (FileUtil.useScopedStorage()) {
            return getExternalRootDir();
        }
        return getRootDir();
    }

    public File getRootDir() {
        return rootDir;
    }

    /**
     * Takes the text before the first dot: "123.pjt" gives 123, and "abc.pjt" gives 0 because the
     * parse error is swallowed.
     */
    public long parseProjectId(String fileName) {
        long val = 0;
        String name = fileName.split("\\.")[0];
        try {
            val = Long.parseLong(name);
        } catch (Exception e) {
        }
        return val;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public File getProjectDirectory() {
        if (FileUtil.useScopedStorage()) {
            return getExternalProjectDir();
        }
        return getProjectDir();
    }

    public File getExternalProjectDir() {
        if (!externalProjectDir.exists()) {
            externalProjectDir.mkdirs();
        }
        return externalProjectDir;
    }

    public File getExternalThumbnailDir() {
        if (!externalThumbnailDir.exists()) {
            externalThumbnailDir.mkdirs();
        }
        return externalThumbnailDir;
    }

    /**
     * Returns null for a null or missing file; a parsed project with modifiedTime 0 takes the
     * file's last-modified time instead.
     */
    public Project loadProjectFromFile(File file) {
        if (file != null && file.exists()) {
            Project project = null;
            String content = com.prilaren.utils.FileUtil.readString(file.getPath());
            project = parseProject(content);
            if (project != null && project.modifiedTime == 0) {
                project.modifiedTime = file.lastModified();
            }
            if (project != null) {
                String message = "parseProjectFromJsonFile: " + String.format("w = %d, h = %d", project.width, project.height);

            }
            return project;
        }
        return null;
    }

    /**
     * 将json字符串解析成Project
     */
    public Project parseProject(String json) {
        // Locks the instance monitor rather than lock, so parsing is serialized and cachedGson is
        // built only once per instance lock.
        synchronized (this) {

            if (!TextUtils.isEmpty(json)) {
                if (cachedGson == null) {
                    // The element subclass is chosen from the JSON "type" field: "media", "cutout"
                    // or "widget"; BaseElement itself is registered with a null label.
                    RuntimeTypeAdapterFactory rawClassAdapter = RuntimeTypeAdapterFactory.of(BaseElement.class, "type", true)
                            .registerSubtype(MediaElement.class, "media").registerSubtype(CutoutElement.class, "cutout")
                            .registerSubtype(WidgetElement.class, "widget").registerSubtype(BaseElement.class, null);
                    cachedGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return f.getName().contains("bitmap");
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            boolean skip = clazz.getName().contains("Bitmap");
                            return skip | clazz.getName().contains("DownloadState");
                        }
                    }).registerTypeAdapterFactory(rawClassAdapter).create();
                }
                Project project = null;
                try {
                    // On a parse error the trace is printed and project stays null.
                    project = cachedGson.fromJson(json, Project.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 媒体元素的elementId从1开始自动生成
                try {
                    if (project.pages != null) {
                        // Numbering runs across all pages in order and counts only media elements:
                        // a page with media, widget, media gets 1 and 2, and a media element on
                        // the next page gets 3.
                        int id = 1;
                        for (AnimationPagerConfig pagerConfig : project.pages) {
                            if (pagerConfig.elements == null) {
                                continue;
                            }
                            for (BaseElement element : pagerConfig.elements) {
                                if (element instanceof MediaElement) {
                                    element.elementId = id++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // constraints只有cx,cy而没有x,y时, 换算出x,y
                if (project != null && project.pages != null) {
                    for (AnimationPagerConfig pagerConfig : project.pages) {
                        if (pagerConfig == null || pagerConfig.elements == null) continue;
                        for (BaseElement element : pagerConfig.elements) {
                            if (element == null || element.constraints == null) continue;
                            // Example: cx=100, cy=200, width=50, height=80 with x=y=0 becomes
                            // x=75, y=160, and cx and cy are reset to 0 so the conversion is not
                            // repeated.
                            if (element.constraints.cx != 0 && element.constraints.cy != 0 &&
                                    element.constraints.x == 0 && element.constraints.y == 0) {
                                element.constraints.x = element.constraints.cx - (element.constraints.width / 2.0f);
                                element.constraints.y = element.constraints.cy - (element.constraints.height / 2.0f);
                                element.constraints.cx = 0;
                                element.constraints.cy = 0;
                            }
                        }
                    }
                }
                return project;
            }
        }
        return null;
    }


    public File getProjectFile(long projectId) {
        // Project files are named "<createTime>.pjt", the same id used for thumbnails.
        String jsonFileName = projectId + ".pjt";
        return getFile(jsonFileName);
    }

    /**
     * With scoped storage names resolve in the app's project folder, otherwise in the public
     * project folder.
     */
    public File getFile(String jsonFileName) {
        if (FileUtil.useScopedStorage()) {
            return getExternalFile(jsonFileName);
        }
        return getLocalFile(jsonFileName);
    }

    public File getJsonFile(String jsonFileName) {
        return getFile(jsonFileName+ ".json");
    }

    public File getLocalFile(String jsonFileName) {
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        return new File(projectDir, jsonFileName);
    }

    public File getExternalFile(String jsonFileName) {
        if (!externalProjectDir.exists()) {
            externalProjectDir.mkdirs();
        }
        return new File(externalProjectDir, jsonFileName);
    }
}
