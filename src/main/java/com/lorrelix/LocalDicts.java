/*
 * One shared registry is held in a static field. getDictPath builds the path under the app's files
 * directory, so language "kk" gives files/local_dict/kk.png. hasLocalDict is true only when that
 * path is a regular file, not when it is missing or a folder.
 */
package com.lorrelix;

import com.lorrelix.baseapp.BaseApp;

import java.io.File;

/**
 * Local test dictionaries: a file files/local_dict/<language>.png replaces the language's
 * bundled dictionary.
 */
public class LocalDicts {

    public static final LocalDictRegistry registry = new LocalDictRegistry();

    public static class LocalDictRegistry {

        public boolean hasLocalDict(String language) {
            return new File(getDictPath(language)).isFile();
        }

        public String getDictPath(String language) {
            return new File(new File(BaseApp.instance.getFilesDir(), "local_dict"), language + ".png").getAbsolutePath();
        }
    }
}
