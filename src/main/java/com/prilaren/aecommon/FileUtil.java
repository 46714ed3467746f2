package com.prilaren.aecommon;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Storage mode and path helpers. From Android 10 (Q) the app works with scoped storage: no backup
 * copies go to the shared external folders, so there is no old backup to transfer, and records
 * whose files are gone are cleaned up.
 */
public class FileUtil {

    public static boolean useScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Same result as useScopedStorage.
     */
    public static boolean isScopedStorage() {
        return useScopedStorage();
    }

    /** GlVideoExporter writes only to a file path (and scans it), so exports never go through MediaStore. */
    public static boolean useMediaStore() {
        return false;
    }

    /**
     * Records whose files are gone are cleaned up only from Android 10 on.
     */
    public static boolean isCleanupEnabled() {
        return useScopedStorage();
    }

    /** With scoped storage nothing is backed up to external storage, so nothing waits for transfer. */
    public static boolean isTransferDone() {
        return useScopedStorage();
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /** A content Uri must open for reading; a path must name an existing file. */
    public static boolean exists(String path) {
        if (isContentUri(path)) {
            // Any failure to open counts as not existing, for example a missing permission or an
            // unknown Uri. The descriptor is closed right away.
            try (ParcelFileDescriptor pfd = AeContextHolder.context.getContentResolver().openFileDescriptor(Uri.parse(path), "r")) {
                return pfd != null;
            } catch (Exception e) {
                return false;
            }
        }
        return path != null && new File(path).exists();
    }

    /** Creates the parent folders of the path; true when they exist afterwards. */
    public static boolean ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent and counts as success.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /** The file path behind a file or MediaStore Uri, or null when it has none. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is looked up in the DATA column. A failing query or an empty result
        // gives null.
        try (Cursor cursor = AeContextHolder.context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
