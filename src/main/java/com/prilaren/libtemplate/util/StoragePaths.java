/*
 * Builds storage paths: a template folder under the app's files dir with an optional subDirectory,
 * and a timestamped video path under external DCIM. Static init reads
 * TemplateContextHolder.context, so it must be set before this class is first used.
 */
package com.prilaren.libtemplate.util;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.TemplateContextHolder;

import java.io.File;

public class StoragePaths {
    // root path
    public static final String TEMPLATE_DIR = TemplateContextHolder.context.getFilesDir() + File.separator + "template_zip_resource" + File.separator;
    public static String subDirectory;
    /**
     * RESOURCE_DIR, ZIP_DIR and uncompressDir all hold TEMPLATE_DIR, which already ends with a
     * separator.
     */
    public static final String RESOURCE_DIR = TEMPLATE_DIR;
    public static final String ZIP_DIR = RESOURCE_DIR;
    // Where the template zips are unpacked.
    public static final String uncompressDir = RESOURCE_DIR;

    @NonNull
    public static String getVideoOutputPath() {
        return Environment.getExternalStorageDirectory() + File.separator + getVideoDirectory() + File.separator + newVideoFileName();
    }

    @NonNull
    public static String newVideoFileName() {
        return System.currentTimeMillis() + ".mp4";
    }

    @NonNull
    public static String getVideoDirectory() {
        return Environment.DIRECTORY_DCIM + File.separator + "animation_story/Video";
    }

    @NonNull
    public static String getResourcePath(String resName) {
        String path = RESOURCE_DIR;
        if (subDirectory != null) {
            path = path + subDirectory + File.separator;
        }
        if (resName != null) {
            path = path + resName;
        }
        return path;
    }

    @NonNull
    public static String getZipResourcePath(String resName) {
        String path = ZIP_DIR;
        if (subDirectory != null) {
            path = path + subDirectory + File.separator;
        }
        if (resName != null) {
            path = path + resName;
        }
        return path;
    }
}
