/*
 * File helpers: a byte-by-byte copy into a folder, and the path of the custom skin folder.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the file src into the folder dir, under its own name. */
    public static boolean copyToDir(String src, String dir) {
        File from = new File(src);
        File folder = new File(dir);
        // Returns false at once when the source is not a regular file, or when the folder neither
        // exists nor can be made.
        if (!from.isFile() || (!folder.isDirectory() && !folder.mkdirs())) {
            return false;
        }
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(new File(folder, from.getName()))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The folder of the user's own skins, one sub-folder each. */
    public static String getCustomSkinDir(Context context) {
        return new File(context.getFilesDir(), "custom_skins").getAbsolutePath();
    }
}
