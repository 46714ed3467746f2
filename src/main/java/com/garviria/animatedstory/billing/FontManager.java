/*
 * Manages two font groups, "Import" and "Recent", which the singleton loads once from JSON name
 * lists in the app's files directory. Imported fonts are first checked with
 * FontCache.createTypeface and then copied under a prefixed name to the font file location that
 * ResourceDownloader gives. Each is wrapped in a one-style TextFamily, thumbnails are generated,
 * and the name list is written back. The recent list holds at most 15 families, most recent first.
 * When loaded, each name is looked up in the ConfigManager families and then in the imported
 * group. findFamily searches those same two sources in the same order.
 */
package com.garviria.animatedstory.billing;

import android.graphics.Typeface;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.TextFamilyGroup;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.utils.AppHolder;
import com.prilaren.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontManager {
    /**
     * Added to the source file name to form both the stored file name and the family name:
     * importing "a.ttf" gives IMPORT_PREFIX + "a.ttf".
     */
    public static final String IMPORT_PREFIX = "mostory_import_";
    private static final String TAG = "FontManager";

    private static volatile FontManager instance;

    private TextFamilyGroup importedGroup;
    private TextFamilyGroup recentGroup;

    private String[] supportedSuffixes = new String[]{".ttf", ".otf", ".ttc"};

    /**
     * The imported group must be filled before the recent group, because recent names missing from
     * the config families are looked up among the imported families.
     */
    private FontManager() {
        importedGroup = new TextFamilyGroup();
        importedGroup.name = "Import";
        importedGroup.textFamilies = new ArrayList<>();
        // readString can give null, for example before anything was imported; in that case the
        // group stays empty.
        String json = com.prilaren.utils.FileUtil.readString(importFontsFile().getPath());
        if (json != null) {
            // Like the recent list, this result is null-checked before iterating it.
            List<String> files = JSON.parseArray(json, String.class);
            if (files != null) {
                for (String file : files) {
                    TextFamily fontFamily = createFamily(file);
                    importedGroup.textFamilies.add(fontFamily);
                }
            }
        }
        recentGroup = new TextFamilyGroup();
        recentGroup.name = "Recent";
        recentGroup.textFamilies = new ArrayList<>();
        json = com.prilaren.utils.FileUtil.readString(recentFontsFile().getPath());
        if (json != null) {
            List<String> files = JSON.parseArray(json, String.class);
            if (files != null) {
                for (String file : files) {
                    // Names are looked up first in the config families map; a name found in
                    // neither source is dropped without notice.
                    TextFamily family = ConfigManager.getInstance().getFontFamilies().get(file);
                    if (family != null) {
                        recentGroup.textFamilies.add(family);
                    } else {
                        for (TextFamily textFamily : importedGroup.textFamilies) {
                            if (textFamily.family.equals(file)) {
                                recentGroup.textFamilies.add(textFamily);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The family name equals the file name, there is a single "regular" style pointing at that
     * file, and the family is marked free.
     */
    private TextFamily createFamily(String file) {
        TextFamily fontFamily = new TextFamily();
        fontFamily.family = file;
        fontFamily.free = true;
        HashMap<String, String> fonts = new HashMap<>();
        fonts.put("regular", file);
        fontFamily.fonts = fonts;
        return fontFamily;
    }

    /**
     * Double-checked locking: the field is volatile, so a thread that sees a non-null instance
     * also sees its fully built groups.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    private File importFontsFile() {
        return new File(AppHolder.context.getFilesDir(), "import_fonts.json");
    }

    private File recentFontsFile() {
        return new File(AppHolder.context.getFilesDir(), "recent_fonts.json");
    }

    public TextFamilyGroup getImportedGroup() {
        return importedGroup;
    }

    public TextFamilyGroup getRecentGroup() {
        return recentGroup;
    }

    /**
     * The config families are searched before the imported ones, so the first family whose contain
     * check accepts the font wins; the result is null when neither source has a match.
     */
    public TextFamily findFamily(String font) {
        for (TextFamily family : ConfigManager.getInstance().getFontFamilies().values()) {
            if (family.contain(font)) {
                return family;
            }
        }
        for (TextFamily family : importedGroup.textFamilies) {
            if (family.contain(font)) {
                return family;
            }
        }
        return null;
    }

    /**
     * src is used only to check that a typeface can be made and to take its name; the bytes are
     * copied from uri. If the check fails, nothing is copied, but the name list is still written
     * out.
     */
    public void importFont(File src, Uri uri) {
        if (FontCache.createTypeface(src) != null) {
            String file = FontManager.IMPORT_PREFIX + src.getName();
            File dest = ResourceDownloader.getInstance().getFontFile(file);
            // Importing the same name again deletes the old file and its entry, so no duplicate
            // appears. The new entry goes to the end of the list.
            if (dest.exists()) {
                dest.delete();
                for (TextFamily family : importedGroup.textFamilies) {
                    if (family.family.equals(file)) {
                        // The break right after remove matters: going on with the for-each loop
                        // after removing from the list would throw
                        // ConcurrentModificationException.
                        importedGroup.textFamilies.remove(family);
                        break;
                    }
                }
            }
            if (FileUtil.copyUriToFile(uri, dest)) {
                TextFamily family = createFamily(file);
                ResourceDownloader.getInstance().generateFontThumbs(family);
                importedGroup.textFamilies.add(family);
            } else {
                ToastUtil.showShortToastNow("Invalid file");
            }
        }
        // Saves the names in list order, in the same JSON string array format that the constructor
        // parses.
        List<String> families = new ArrayList<>();
        for (TextFamily family : importedGroup.textFamilies) {
            families.add(family.family);
        }
        FileUtil.writeString(JSON.toJSONString(families), importFontsFile().getPath());
    }

    /**
     * Does the same work as importFont for each file, but copies from the file itself. A failed
     * copy shows a toast and the loop moves on, and the name list is written once after all files.
     */
    public void importFonts(List<File> fonts) {
        for (File src : fonts) {
            if (FontCache.createTypeface(src) != null) {
                String file = FontManager.IMPORT_PREFIX + src.getName();
                File dest = ResourceDownloader.getInstance().getFontFile(file);
                if (dest.exists()) {
                    dest.delete();
                    for (TextFamily family : importedGroup.textFamilies) {
                        if (family.family.equals(file)) {
                            importedGroup.textFamilies.remove(family);
                            break;
                        }
                    }
                }
                if (FileUtil.copyFile(src, dest)) {
                    TextFamily family = createFamily(file);
                    ResourceDownloader.getInstance().generateFontThumbs(family);
                    importedGroup.textFamilies.add(family);
                } else {
                    ToastUtil.showShortToastNow("Invalid file");
                }
            }
        }
        List<String> families = new ArrayList<>();
        for (TextFamily family : importedGroup.textFamilies) {
            families.add(family.family);
        }
        FileUtil.writeString(JSON.toJSONString(families), importFontsFile().getPath());
    }

    /**
     * Moves the family to the front: [A, B, C] with addRecent(B) gives [B, A, C]. remove uses
     * equals, so a family already in the list is not added twice. A 16th entry pushes out the last
     * one, and the list is saved on every call.
     */
    public void addRecent(TextFamily family) {
        if (family == null) {
            return;
        }
        recentGroup.textFamilies.remove(family);
        recentGroup.textFamilies.add(0, family);
        while (recentGroup.textFamilies.size() > 15) {
            recentGroup.textFamilies.remove(recentGroup.textFamilies.size() - 1);
        }
        List<String> families = new ArrayList<>();
        for (TextFamily family2 : recentGroup.textFamilies) {
            families.add(family2.family);
        }
        FileUtil.writeString(JSON.toJSONString(families), recentFontsFile().getPath());
    }

    /**
     * The suffix test ignores case, so "Font.TTF" matches ".ttf". The first matching suffix
     * returns the result of Typeface.createFromFile, and an exception there gives false.
     */
    public boolean isFontFile(File file) {
        if (supportedSuffixes.length > 0) {
            for (String supportedFont : supportedSuffixes) {
                if (file.isFile() && !supportedFont.isEmpty() && file.getName().toLowerCase().endsWith(supportedFont.toLowerCase())) {
                    try {
                        return Typeface.createFromFile(file) != null;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

}
