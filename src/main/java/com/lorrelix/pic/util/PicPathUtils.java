/*
 * Resolves the expression folder inside the app's private files folder and calls mkdirs on every
 * lookup, so callers can write there at once.
 */
package com.lorrelix.pic.util;

import android.content.Context;

import java.io.File;

/** Where the GIF albums and made expressions are kept: files/expression/. */
public class PicPathUtils {

    public static String getRootDir(Context context) {
        File dir = new File(context.getFilesDir(), "expression");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
