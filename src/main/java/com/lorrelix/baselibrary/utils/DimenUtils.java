/*
 * Reads from the application's resources, so results follow the application's configuration, not
 * an activity's.
 */
package com.lorrelix.baselibrary.utils;

import com.lorrelix.baseapp.BaseApp;

/** Reads the application's resources where no context is at hand. */
public class DimenUtils {

    public static float getDimension(int id) {
        return BaseApp.instance.getResources().getDimension(id);
    }

    public static String getString(int id) {
        return BaseApp.instance.getResources().getString(id);
    }
}
