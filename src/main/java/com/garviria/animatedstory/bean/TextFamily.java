/*
 * Models a font family read from JSON: a family name, a free flag and a map from style key to font
 * name. The four style getters read the map lazily and cache the result, and getValidFonts,
 * contain and getDefault are built on them. hasLoaded and isLoading resolve each valid font name
 * through FontCache and check its state in ResourceDownloader. tryDownload hands the whole family
 * to that downloader.
 */
package com.garviria.animatedstory.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import com.garviria.animatedstory.bean.event.FontDownloadEvent;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.util.FontCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextFamily extends DownloadTarget {
    @JSONField(name = "family")
    public String family;

    @JSONField(name = "free")
    public boolean free;

    @JSONField(name = "fonts")
    public Map<String, String> fonts;

    /**
     * Per-style caches: null means not yet read from fonts, while an empty string means the style
     * is absent.
     */
    private String regular, bold, italic, bold_italic;

    // 返回对应的字体名称
    public String getRegular() {
        // A missing key is stored as an empty string so the map lookup happens only once; callers
        // test length() > 0 to skip absent styles.
        if (regular == null) {
            regular = fonts.get("regular");
            if (regular == null) regular = "";
        }
        return regular;
    }

    public String getBold() {
        if (bold == null) {
            bold = fonts.get("bold");
            if (bold == null) bold = "";
        }
        return bold;
    }

    public String getItalic() {
        if (italic == null) {
            italic = fonts.get("italic");
            if (italic == null) italic = "";
        }
        return italic;
    }

    public String getBoldItalic() {
        if (bold_italic == null) {
            bold_italic = fonts.get("bold-italic");
            if (bold_italic == null) bold_italic = "";
        }
        return bold_italic;
    }

    // 缩略图名称
    public String getThumb() {
        // For example, a family of Serif gives Serif.png.
        return family + ".png";
    }

    // 获取所有合法的字体名称
    public List<String> getValidFonts() {
        // Order is regular, bold, italic, bold-italic, skipping empty ones; with fonts {regular:
        // A, bold: B} this returns [A, B].
        List<String> fonts = new ArrayList<>();
        if (getRegular().length() > 0) {
            fonts.add(getRegular());
        }
        if (getBold().length() > 0) {
            fonts.add(getBold());
        }
        if (getItalic().length() > 0) {
            fonts.add(getItalic());
        }
        if (getBoldItalic().length() > 0) {
            fonts.add(getBoldItalic());
        }
        return fonts;
    }

    public boolean contain(@NonNull String fontName) {
        // Needed because absent styles are cached as empty strings, so an empty name would
        // otherwise match them.
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        return fontName.equals(getRegular())
                || fontName.equals(getBold())
                || fontName.equals(getItalic())
                || fontName.equals(getBoldItalic());
    }

    // 获取默认字体名称
    public String getDefault() {
        if (getRegular().length() > 0) {
            return getRegular();
        }
        if (getBold().length() > 0) {
            return getBold();
        }
        if (getItalic().length() > 0) {
            return getItalic();
        }
        if (getBoldItalic().length() > 0) {
            return getBoldItalic();
        }
        // Reached only when all four styles are absent.
        return null;
    }

    // 判断family是否完成下载
    public boolean hasLoaded() {
        // A family with no valid fonts counts as loaded, since the loop never runs.
        for (String font : getValidFonts()) {
            String fontName = FontCache.getInstance().resolveFontName(font);
            if (ResourceDownloader.getInstance().getFontState(fontName) != DownloadState.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    public boolean isLoading() {
        for (String font : getValidFonts()) {
            String fontName = FontCache.getInstance().resolveFontName(font);
            if (ResourceDownloader.getInstance().getFontState(fontName) == DownloadState.ING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class getDownloadEventClass() {
        return FontDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }

    public void tryDownload() {
        ResourceDownloader.getInstance().downloadFontFamily(this);
    }
}
