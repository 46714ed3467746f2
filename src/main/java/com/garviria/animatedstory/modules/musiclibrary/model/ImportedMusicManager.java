/*
 * Keeps one list of user-imported sounds, loaded from import_music.json in the app files directory
 * when the singleton is first built and rewritten after each import. importMusic rejects a file
 * whose name is already listed; otherwise it copies the file on a background thread, puts a new
 * SoundConfig at the front, saves the list and reports through ImportCallback on the main thread.
 * getInfo returns the same category object whose list changes in place.
 */
package com.garviria.animatedstory.modules.musiclibrary.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.FileUtils;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.ListUtils;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportedMusicManager {
    public static String DEFAULT_NAME = "My Music";
    private static volatile ImportedMusicManager instance;

    public static ImportedMusicManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (ImportedMusicManager.class) {
                if (instance == null) {
                    instance = new ImportedMusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the imported-music category; its sounds list is the in-memory copy persisted to
     * import_music.json and is mutated in place.
     */
    private MusicCategory info;

    private ImportedMusicManager() {
        info = new MusicCategory();
        info.name = DEFAULT_NAME;
        info.fileName = "Default.png";
        info.sounds = new ArrayList<>();
        // A missing or empty file leaves the empty default list, so the category always has a
        // non-null sounds list.
        String content = com.prilaren.utils.FileUtil.readString(importFile().getPath());
        if (!TextUtils.isEmpty(content)) {
            try {
                List<SoundConfig> importList = JSON.parseArray(content, SoundConfig.class);
                if (importList != null) {
                    info.sounds = importList;
                }
            } catch (JSONException e) {
                // Keep the empty default list when the file cannot be parsed.
            }
        }
    }

    private File importFile() {
        return new File(AppHolder.context.getFilesDir(), "import_music.json");
    }

    /**
     * Rewrites the whole list on every save, so the file always mirrors info.sounds after an
     * import.
     */
    private void saveImportList() {
        File importFile = importFile();
        if (importFile.exists()) {
            importFile.delete();
        }
        com.prilaren.utils.FileUtil.writeString(JSON.toJSONString(info.sounds), importFile.getPath());
    }

    public MusicCategory getInfo() {
        return info;
    }

    public synchronized void importMusic(String path, float duration, ImportCallback callback) {
        File sourceFile = new File(path);
        String name = sourceFile.getName();
        // Duplicates are detected by file name alone, so two different paths ending in the same
        // name count as a repeat.
        SoundConfig repeatConfig = ListUtils.find(info.sounds, soundConfig -> soundConfig.name != null && soundConfig.name.equals(name));
        if (repeatConfig != null) {
            if (callback != null) {
                // The rejection is reported at once on the calling thread with a null config,
                // while success is posted to the main thread.
                callback.onImportResult(false, null);
            }
            return;
        }
        ThreadUtils.runInBackground(() -> {
            File distFile = ResourceDownloader.getInstance().getImportMusicFile(name);
            FileUtils.copyFile(sourceFile, distFile, false);
            SoundConfig soundConfig = new SoundConfig();
            soundConfig.version = 2;
            soundConfig.isImported = true;
            soundConfig.name = name;
            soundConfig.title = name;
            soundConfig.free = true;
            soundConfig.duration = duration;
            // Index 0 puts the newest import first in the list.
            info.sounds.add(0, soundConfig);
            saveImportList();
            ThreadUtils.runOnMainThread(() -> {
                if (callback != null) {
                    callback.onImportResult(true, soundConfig);
                }
            });
        });
    }

    public interface ImportCallback {
        /**
         * successInTime is false only for a name already present, and true after the copy and save
         * have run.
         */
        void onImportResult(boolean successInTime, SoundConfig soundConfig);
    }
}
