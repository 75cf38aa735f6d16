/*
 * Streams each entry of a zip into files under a target folder and makes parent folders as needed.
 * Any entry whose resolved path would leave that folder is rejected.
 */
package com.lorrelix.baselibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip streams into folders. */
public class ZipUtils {

    /**
     * Unpacks every entry of the zip into destDir; with overwrite an existing file is replaced,
     * otherwise kept. Returns true when the stream held at least one entry and all were written.
     * The stream is closed.
     */
    public static boolean unzip(InputStream in, String destDir, boolean overwrite) throws IOException {
        File root = new File(destDir);
        // The trailing separator stops a sibling such as /data/out2 from passing the prefix check
        // for /data/out.
        String rootPath = root.getCanonicalPath() + File.separator;
        boolean any = false;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x fails here. That
                // failure aborts the whole unzip with an IOException, and files written before it
                // stay on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                // Set for directory entries and skipped files too.
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                // Entries may arrive without their folder entries, so the parents are made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so this loop copies that
                    // one entry only.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return any;
    }
}
