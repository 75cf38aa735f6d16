/*
 * Reads and deletes stored quick-text shortcuts, kept as a JSON list of QuickTextBean.TextInfo
 * under a quick_text folder. loadShortCuts parses the local file on each call unless the in-memory
 * list holds items. clearShortCuts removes both the local and cache files and blanks the
 * QUICK_TEXT_STRING preference.
 */
package com.lorrelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.IoUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class QuickTextCache {
    private static final String CACHE_FILE_NAME = "shortCutCache";
    private static final String LOCAL_FILE_NAME = "shortCutLocal";

    /**
     * loadShortCuts returns this list as it is whenever it is non-empty, so callers then share it
     * instead of getting a fresh list.
     */
    private static final List<QuickTextBean.TextInfo> cachedShortCuts = new ArrayList<>();


    /**
     * Each delete has its own try, so a failure on the local file still lets the cache file and
     * the preference be cleared.
     */
    public static void clearShortCuts() {
        try {
            FileUtils.delete(getShortCutFile(BaseApp.instance, LOCAL_FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileUtils.delete(getShortCutFile(BaseApp.instance, CACHE_FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
        }

        PreferenceUtils.putString(BaseApp.instance, "QUICK_TEXT_STRING", "");
    }

    /**
     * The root falls back from the files directory to the cache directory and then to the external
     * files directory when a path is empty, and goes straight to external files on any exception.
     * For example, LOCAL_FILE_NAME maps to <filesDir>/quick_text/shortCutLocal. Neither the folder
     * nor the file is created.
     */
    private static File getShortCutFile(Context context, String fileName) {
        String path;
        try {
            path = context.getFilesDir().getAbsolutePath();
            if (TextUtils.isEmpty(path)) {
                path = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(path)) {
                    path = context.getExternalFilesDir(null).getAbsolutePath();
                }
            }
        } catch (Exception e) {
            path = context.getExternalFilesDir(null).getAbsolutePath();
        }
        return new File(path, "quick_text" + File.separator + fileName);
    }

    public static boolean hasLocalShortCut() {
        return getShortCutFile(BaseApp.instance, LOCAL_FILE_NAME).exists();
    }

    public static List<QuickTextBean.TextInfo> loadShortCuts() {
        List<QuickTextBean.TextInfo> shortcutList;
        if (!cachedShortCuts.isEmpty()) {
            return cachedShortCuts;
        }
        BufferedSource source = null;
        try {
            File file = getShortCutFile(BaseApp.instance, LOCAL_FILE_NAME);
            // A missing file gives null, not an empty list; a parse or read failure also gives
            // null.
            if (!file.exists()) {
                return null;
            }
            source = Okio.buffer(Okio.source(file));
            String json = source.readUtf8();
            Type typeToken = new TypeToken<List<QuickTextBean.TextInfo>>() {
            }.getType();
            shortcutList = JsonUtils.getGson().fromJson(json, typeToken);

        } catch (Exception e) {
            e.printStackTrace();
            shortcutList = null;
        } finally {
            IoUtils.close(source);
        }

        return shortcutList;

    }

}
