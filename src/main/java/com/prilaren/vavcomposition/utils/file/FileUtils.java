package com.prilaren.vavcomposition.utils.file;

import com.prilaren.vavcomposition.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and asset helpers of the engine.
 */
public final class FileUtils {

    /**
     * The asset as UTF-8 text; null when it cannot be read.
     */
    public static String readAssetString(String assetPath) {
        // The Context comes from AppContextHolder, so it must be set before the first call; a
        // missing asset ends as null.
        try (InputStream in = AppContextHolder.context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered whole before decoding, so a UTF-8 character split across two
            // 8192-byte reads still decodes.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates the file, and its missing parent folders, if it does not exist yet.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A null parent means a bare file name, resolved against the working directory.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An existing file is left as it is, content kept.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        return file;
    }

    /**
     * Like createFile, and also sets the file's modification time to now.
     */
    public static void touchFile(String path) throws IOException {
        File file = createFile(path);
        // Only the time changes; existing content stays.
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * true when the file is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        // A null path counts as already deleted.
        if (path == null) {
            return true;
        }
        File file = new File(path);
        // A missing file is success too; delete() fails on a folder that is not empty.
        return !file.exists() || file.delete();
    }
}
