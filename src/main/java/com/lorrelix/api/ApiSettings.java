/*
 * One shared instance. isPluginEnabled reads the API_PLUGIN_ENABLED preference on every call, so
 * it stays false until that key is written true.
 */
package com.lorrelix.api;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Server-side switches, kept in the settings. */
public class ApiSettings {

    private static final ApiSettings INSTANCE = new ApiSettings();

    public static ApiSettings getInstance() {
        return INSTANCE;
    }

    public boolean isPluginEnabled() {
        return PreferenceUtils.getBoolean("API_PLUGIN_ENABLED", false);
    }
}
