/*
 * Keeps the application context from init and a night-mode flag that prepare computes from the
 * current configuration. prepare needs init first, because it reads the stored context.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Keeps whether night mode is on, for the views. */
public class ViewUtils {

    private static Context appContext;
    private static boolean darkMode;

    public static void init(Context context) {
        appContext = context;
    }

    /** Reads night mode once the application's resources are ready. */
    public static void prepare() {
        // Masking uiMode keeps only the night bits, so other bits such as the UI type cannot
        // change the result.
        darkMode = (appContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void onNightModeChanged() {
        darkMode = true;
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    /** The keyboard's lightness for a night-dimming value (0 to 100), as "NN%". */
    public static String getLightnessPercent(int nightValue) {
        // Inverts the dimming: a value of 30 gives "70%".
        return (100 - nightValue) + "%";
    }
}
