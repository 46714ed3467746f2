/*
 * Music track descriptor that Gson parses from short keys, also used as a download target for
 * remote tracks. Two flags decide where the audio lives: native tracks use name as the path,
 * imported ones resolve under the import music folder, and the rest under the app file folder.
 * Download state for remote tracks is read from ResourceDownloader. tryDownload starts a download
 * only when the track is neither finished nor in progress.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.SoundDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicLibraryConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoundConfig extends DownloadTarget {


    public boolean isNative = false;
    public boolean isImported = false;
    @Expose
    @SerializedName("v")
    public int version;

    @Expose
    @SerializedName("t")
    public String title;

    @Expose
    @SerializedName("p")
    public String name;

    @Expose
    @SerializedName("d")
    public float duration;

    @Expose
    @SerializedName("free")
    public boolean free;

    @Expose
    @SerializedName("copyright")
    public String copyright;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("isStoryArt")
    public boolean isStoryArt;


    @Override
    public Class getDownloadEventClass() {
        return SoundDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }

    /**
     * Emits JSON-like text with single-quoted string values and a comma after the closing brace.
     */
    @Override
    public String toString() {
        return "{" +
                "\"v\":" + version +
                ", \"t\":'" + title + '\'' +
                ", \"p\":'" + name + '\'' +
                ", \"d\":" + duration +
                ", \"free\":" + free +
                ", \"copyright\":'" + copyright + '\'' +
                ", \"link\":'" + link + '\'' +
                '}' + ",";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SoundConfig.class != o.getClass()) return false;

        SoundConfig that = (SoundConfig) o;

        return getFileName().equals(that.getFileName());
    }

    public String getFileName() {
        return name;
    }

    public String getFilePath() {
        if (isNative) {
            return name;
        }
        if (isImported) {
            return ResourceDownloader.getInstance().getImportMusicFile(name).getPath();
        }
        return ResourceDownloader.getInstance().getAppFile(name).getPath();
    }

    /**
     * Non-native tracks take the thumbnail of the first music category whose list contains an
     * equal track. Native tracks and unmatched ones fall back to the current music library
     * category.
     */
    public String getThumbPath() {
        if (!isNative) {
            List<MusicCategory> musicGroupsList = ConfigManager.getInstance().getMusicCategories();
            for (MusicCategory group : musicGroupsList) {
                if (group.sounds.contains(this)) {
                    return group.getThumbnailPath();
                }
            }
        }
        return MusicLibraryConfig.getInstance().getCategory().getThumbnailPath();
    }

    /**
     * Native and imported tracks count as loaded without any download.
     */
    public boolean hasLoaded() {
        return (isNative || isImported ||
                ResourceDownloader.getInstance().getMusicState(getFileName()) ==
                        DownloadState.SUCCESS);
    }

    public boolean isLoading() {
        return (!isNative && !isImported &&
                ResourceDownloader.getInstance().getMusicState(getFileName()) == DownloadState.ING);
    }

    public void tryDownload() {
        if (isNative || isImported) {
            return;
        }
        // Prevents a second download request for a track that is already finished or in progress.
        if (hasLoaded() || isLoading()) return;
        ResourceDownloader.getInstance().downloadMusic(this);
    }
}
