/*
 * Thin wrappers around Android's Log at the debug, info and error levels.
 */
package com.lorrelix.util;

import android.util.Log;

/** The app's log. */
public class LogUtils {

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null", so Log is never handed null text.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        // log writes at the info level, the same as info.
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
