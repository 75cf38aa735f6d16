/*
 * Gives the folder for downloaded dictionaries and the full paths of files in it.
 */
package com.lorrelix.util;

import android.content.Context;

import java.io.File;

/** Where downloaded dictionaries are kept: files/dict/. */
public class StorageUtils {

    public static File getDictDir(Context context) {
        File dir = new File(context.getFilesDir(), "dict");
        // mkdirs creates the folder on each call if it is missing and does nothing if it exists,
        // so callers can write into it right away.
        dir.mkdirs();
        return dir;
    }

    public static String getDictFilePath(Context context, String fileName) {
        return new File(getDictDir(context), fileName).getAbsolutePath();
    }
}
