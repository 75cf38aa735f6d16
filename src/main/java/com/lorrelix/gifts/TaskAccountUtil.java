package com.lorrelix.gifts;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The user's task account: the daily-use task is recorded when the app reports its channel. */
public class TaskAccountUtil {

    private static final TaskAccountUtil INSTANCE = new TaskAccountUtil();

    public static TaskAccountUtil getInstance() {
        return INSTANCE;
    }

    public void onChannelReport() {
        PreferenceUtils.putLong("TASK_DAILY_ACTIVE_TIME", System.currentTimeMillis());
    }
}
