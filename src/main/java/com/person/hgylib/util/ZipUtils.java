/*
 * Streams a zip archive entry by entry into a directory. Each entry is resolved against the
 * destination, and any entry that would land outside it is rejected. Directories are created as
 * needed, and file bytes are copied through one shared 8 KB buffer.
 */
package com.person.hgylib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file into destDir. Existing files are replaced only when overwrite is true.
     * name is the zip's own file name; the extraction does not need it.
     */
    public static void unzip(String zipPath, String destDir, String name, boolean overwrite) throws IOException {
        File dest = new File(destDir);
        // Canonical form resolves ".." segments and links, so the containment check below compares
        // real locations.
        String destPath = dest.getCanonicalPath();
        byte[] buf = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                // The trailing separator keeps a sibling such as /out2 from passing as inside
                // /out. An entry like ../x.txt throws, which stops the whole extraction.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not the archive, so each
                    // file gets only its own bytes.
                    while ((n = zis.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
