/*
 * One shared Gson with default settings; Gson instances can be used from several threads.
 */
package com.lorrelix.baselibrary.utils;

import com.google.gson.Gson;

/** The app's one Gson. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
