/*
 * Compares the version code saved at the last start with the running one, sets both flags from
 * that, then saves the running code. The getters read false until init has run.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

/**
 * Tells a fresh install and an update apart from the version code stored at the previous start,
 * then stores the running one.
 */
public class VersionUtils {

    private static final String KEY = "VERSION_UTILS_CODE";
    private static boolean freshInstall;
    private static boolean updated;

    public static void init(Context context, int versionCode) {
        int previous = PreferenceUtils.getInt(context, KEY, -1);
        // The -1 default means no code was ever saved. Stored 5 with running 7 counts as updated,
        // while stored 7 or 9 with running 7 sets neither flag.
        freshInstall = previous < 0;
        updated = previous >= 0 && previous < versionCode;
        PreferenceUtils.putInt(context, KEY, versionCode);
    }

    public static boolean isFreshInstall() {
        return freshInstall;
    }

    public static boolean isUpdated() {
        return updated;
    }
}
