/*
 * Wraps the app's AssetManager to copy bundled assets onto the filesystem and to open, list and
 * name them. A single INSTANCE is built at class load from the static context; each copy method
 * streams bytes from an asset into a FileOutputStream and creates missing target directories where
 * needed. Failures surface only as printed stack traces or as null, false or 0 return values, so
 * callers get no exception. Directory listings used by containsAsset are cached per directory and
 * kept for the life of INSTANCE, so a listing reflects its first lookup.
 */
package com.prilaren.vavcomposition.export;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.prilaren.vavcomposition.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AssetUtil {

    private static final String TAG = "AssetUtil";
    public static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Read once when the class initializes, so AppContextHolder.context must already be set before
     * AssetUtil is first touched. It is declared above INSTANCE because static fields initialize
     * in text order and the constructor reads it.
     */
    private static final Context appContext = AppContextHolder.context;
    public static final AssetUtil INSTANCE = new AssetUtil();

    // copies file from assets to filesystem
    public static void copyAssetToFile(String assetPath, String newFilePath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            inputStream = appContext.getResources().getAssets().open(assetPath);

            // The whole asset goes into a buffer sized by available(). The input is then closed
            // and nulled so the finally block does not close it a second time.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            inputStream = null;

            // Creates missing parent directories and an empty target file before the bytes are
            // written.
            ensureFile(newFilePath);

            fileOutputStream = new FileOutputStream(new File(newFilePath));
            fileOutputStream.write(buffer);
            fileOutputStream.close();
            fileOutputStream = null;

        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell whether the copy succeeded.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * For "/a/b/c.txt" this creates /a/b if absent, then an empty c.txt. A bare name like "c.txt"
     * has no parent, so only the file is created, relative to the working directory. An existing
     * file is left as is, and the results of mkdirs and createNewFile are ignored.
     */
    private static File ensureFile(String path) throws IOException {
        File fileOfPath = new File(path);
        if (fileOfPath.getParent() != null) {
            if (!new File(fileOfPath.getParent()).exists()) {
                new File(fileOfPath.getParent()).mkdirs();
            }
            if (!fileOfPath.exists()) {
                fileOfPath.createNewFile();
            }
        } else {
            if (!fileOfPath.exists()) {
                fileOfPath.createNewFile();
            }
        }
        return fileOfPath;
    }

    private AssetManager assets;

    /**
     * Maps an asset directory to its list() result; cacheListing fills it and containsAsset reads
     * it.
     */
    private Map<String, String[]> cachedListings = new HashMap<>();

    private AssetUtil() {
        assets = appContext.getAssets();
    }

    /**
     * Replaces any earlier listing for path. An IOException from list propagates to the caller.
     */
    public void cacheListing(String path) throws Exception {
        String[] strings = assets.list(path);
        cachedListings.put(path, strings);
    }

    /**
     * Lists dir on first use and then answers from the cache with an exact name match, so entry
     * must be a bare name like "a.png", not a path. Any failure yields false.
     */
    public boolean containsAsset(String dir, String entry) {
        try {
            if (!cachedListings.containsKey(dir)) {
                cacheListing(dir);
            }
            return Arrays.asList(cachedListings.get(dir)).contains(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void copyDir(String fromAssetPath, String toPath) {
        copyDirRecursive(fromAssetPath, toPath, false);
    }

    /**
     * 将assets文件拷贝到toPath下
     *
     * @param fromAssetPath 起始assets目录
     * @param toPath        目标目录
     * @param override      是否重写已有
     */
    public void copyDirRecursive(String fromAssetPath, String toPath,
                                 boolean override) {
        String[] files = null;
        try {
            // If the listing fails, nothing is created and the whole copy stops here.
            files = assets.list(fromAssetPath);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }


        File dir = new File(toPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        for (int i = 0; i < files.length; i++) {
            try {
                InputStream in = null;
                // entries containing a dot are treated as files, others as subdirectories
                if (files[i].contains(".")) {
                    File outFile = new File(dir, files[i]);
                    if (outFile.exists()) {
                        // An existing target is skipped unless override is set, in which case it
                        // is deleted and rewritten.
                        if (override) {
                            outFile.delete();
                        } else {
                            continue;
                        }
                    }
                    // An empty fromAssetPath means the asset root, whose entries are opened by
                    // bare name so no leading slash is added.
                    if (fromAssetPath.length() != 0) {
                        in = assets.open(fromAssetPath + "/" + files[i]);
                    } else {
                        in = assets.open(files[i]);
                    }
                    OutputStream out = new FileOutputStream(outFile);
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = in.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                    in.close();
                    out.close();
                } else {
                    // Subdirectory targets are built by string concatenation, so toPath must end
                    // with a separator. With toPath "/sdcard/x/" and entry "fonts" the target is
                    // "/sdcard/x/fonts/", but "/sdcard/x" would give "/sdcard/xfonts/".
                    if (fromAssetPath.length() == 0) {
                        copyDirRecursive(files[i], toPath + files[i] + "/",
                                override);
                    } else {
                        copyDirRecursive(fromAssetPath + "/" + files[i], toPath
                                + files[i] + "/", override);
                    }
                }
            } catch (FileNotFoundException e) {
                // A failing entry is logged and skipped, and the loop goes on with the remaining
                // entries.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void copyFile(String fromAssetPath, String toPath) {
        copyFileOverwrite(fromAssetPath, toPath, false);
    }

    /**
     * 从assets复制文件
     *
     * @param fromAssetPath from
     * @param toPath        target
     * @param override      overwrite
     */
    public void copyFileOverwrite(String fromAssetPath, String toPath,
                                  boolean override) {
        InputStream in = null;
        OutputStream out = null;

        // With override false, an existing file makes this call a no-op; with true, the file is
        // deleted and rewritten.
        File outFile = new File(toPath);
        if (outFile.exists()) {
            if (override) {
                outFile.delete();
            } else {
                return;
            }
        }

        try {
            out = new FileOutputStream(outFile);
            in = assets.open(fromAssetPath);

            // Copies in 1 KB chunks until read reports end of asset.
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将file拷贝到outputDir文件夹下
     *
     * @param file      assets中的文件
     * @param outputDir 文件夹
     */
    public void copyFileToDir(String file, String outputDir) {
        // Keeps the text after the last '/', so "fonts/a.ttf" with outputDir "/data/out/" copies
        // to "/data/out/a.ttf", and a name without '/' is used whole. outputDir needs its trailing
        // separator, and an existing target is kept because copyFile does not override.
        String outputFileName = file.substring(file.lastIndexOf("/") + 1);
        String toPath = outputDir + outputFileName;
        copyFile(file, toPath);
    }

    public AssetFileDescriptor openFd(String usedPath) {
        try {
            String pathWithoutPrefix = usedPath;
            // Only a leading ASSET_PREFIX is removed, so the prefixed and the bare form of a path
            // open the same asset. Failure returns null.
            if (usedPath.startsWith(ASSET_PREFIX)) {
                pathWithoutPrefix = usedPath.substring(ASSET_PREFIX.length());
            }
            return assets.openFd(pathWithoutPrefix);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int countEntries(String subdir) {
        String[] files;
        try {
            // A failed listing counts as 0, the same as an empty directory.
            files = assets.list(subdir);
        } catch (IOException e) {
            return 0;
        }
        return files.length;
    }

    public InputStream openStream(String path) {
        try {
            // Returns null when the asset cannot be opened. The caller owns the returned stream
            // and must close it.
            return assets.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String stripPrefix(String sourcePath) {
        // Unlike openFd, this removes every occurrence of ASSET_PREFIX, not only a leading one.
        return sourcePath.replace(ASSET_PREFIX, "");
    }


    public String toAssetUri(String path) {
        // Prepends without checking, so a path that already has the prefix gets it twice.
        return ASSET_PREFIX + path;
    }
}
