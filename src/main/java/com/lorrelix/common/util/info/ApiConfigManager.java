/*
 * One shared instance reads values the server may set from preferences, falling back to defaults
 * when nothing is stored.
 */
package com.lorrelix.common.util.info;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Settings the server may change; kept in the app's settings with their defaults. */
public class ApiConfigManager {

    private static final ApiConfigManager INSTANCE = new ApiConfigManager();

    public static ApiConfigManager getInstance() {
        return INSTANCE;
    }

    /** Hours between two channel reports on one day; negative turns them off. */
    public int getChannelStatInterval() {
        // Gives 6 hours until a value is saved under this key.
        return PreferenceUtils.getInt("CHANNEL_STAT_INTERVAL", 6);
    }
}
