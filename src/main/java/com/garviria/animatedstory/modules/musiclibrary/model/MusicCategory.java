/*
 * Describes one music category: its display name, a cover file name and its sounds. The cover path
 * is taken from a bundled asset under thumbnail/music_c when one exists, otherwise from
 * ResourceDownloader's remote thumbnail URL for the same file name.
 */
package com.garviria.animatedstory.modules.musiclibrary.model;

import android.text.TextUtils;

import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.person.hgylib.util.AssetUtils;

import java.util.List;

public class MusicCategory {
    public String name;
    public String fileName;
    public List<SoundConfig> sounds;

    public String getCover() {
        return getThumbnailPath();
    }

    public String getThumbnailPath() {
        String localDefaultThumbnailPath = AssetUtils.getAssetPath(fileName, "thumbnail/music_c");
        if (!TextUtils.isEmpty(localDefaultThumbnailPath)) {
            return localDefaultThumbnailPath;
        }
        return ResourceDownloader.getInstance().getMusicThumbUrl(fileName);

    }
}
