/*
 * Keeps the user's imported music as one "My Music" MusicCategory, loaded from import_music.json
 * in the app's files directory when the singleton is first built. importFile rejects a file whose
 * name is already in the list. Otherwise it copies the file on a background thread, puts a new
 * SoundConfig at the front of the list, rewrites the JSON and reports back on the main thread.
 */
package com.garviria.animatedstory.modules.musiclibrary.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.FileUtils;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.ListUtils;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLibraryConfig {

    public static String myMusicName = "My Music";

    /**
     * volatile together with the second null check inside the lock stops two threads from each
     * building an instance.
     */
    private volatile static MusicLibraryConfig instance;

    public static MusicLibraryConfig getInstance() {
        if (null == instance) {
            synchronized (MusicLibraryConfig.class) {
                if (null == instance) {
                    instance = new MusicLibraryConfig();
                }
            }
        }
        return instance;
    }

    private MusicCategory category;

    private MusicLibraryConfig() {
        category = new MusicCategory();
        category.name = myMusicName;
        category.fileName = "Default.png";
        category.sounds = new ArrayList<>();

        String importJsonText = com.prilaren.utils.FileUtil.readString(getImportFile().getPath());
        // A missing or empty file, or JSON that fails to parse, leaves the category with an empty
        // list.
        if (!TextUtils.isEmpty(importJsonText)) {
            try{
                List<SoundConfig> sounds = JSONObject.parseArray(importJsonText, SoundConfig.class);
                if (sounds != null) {
                    category.sounds = sounds;
                }
            }catch (Exception ignore) {

            }

        }
    }

    private File getImportFile() {
        return new File(AppHolder.app.getFilesDir(), "import_music.json");
    }

    /**
     * Rewrites the whole list each time, so the file always mirrors category.sounds.
     */
    private void saveImported() {
        File file = getImportFile();
        if (file.exists()) {
            file.delete();
        }
        com.prilaren.utils.FileUtil.writeString(JSONObject.toJSONString(category.sounds), file.getPath());
    }

    public MusicCategory getCategory() {
        return category;
    }

    public interface ImportCallback {
        void onImported(boolean success, SoundConfig soundConfig);
    }

    public synchronized void importFile(String filePath, float duration, ImportCallback callback) {
        File srcFile = new File(filePath);
        String fileName = srcFile.getName();
        // Duplicates are detected by file name only; a match reports failure at once on the
        // calling thread, and nothing is copied.
        SoundConfig exist = ListUtils.find(category.sounds, sound -> sound.name != null && sound.name.equals(fileName));
        if (null != exist) {
            if (callback != null) {
                callback.onImported(false, null);
            }
            return;
        }
        // The synchronized lock covers only the duplicate check and the scheduling; the copy, the
        // list insert and the save run later on the background thread.
        ThreadUtils.runInBackground(() -> {
            File destFile = ResourceDownloader.getInstance().getImportMusicFile(fileName);
            FileUtils.copyFileReplace(srcFile, destFile, false);

            SoundConfig soundConfig = new SoundConfig();
            soundConfig.version = 2;
            soundConfig.isImported = true;
            soundConfig.name = fileName;
            soundConfig.title = fileName;
            soundConfig.free = true;
            soundConfig.duration = duration;
            // Inserted at index 0, so the newest import is listed first.
            category.sounds.add(0, soundConfig);

            saveImported();

            ThreadUtils.runOnMainThread(() -> {
                if (callback != null) {
                    callback.onImported(true, soundConfig);
                }
            });
        });
    }

}
