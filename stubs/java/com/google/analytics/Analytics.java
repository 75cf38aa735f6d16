package com.google.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the app's analytics tracker library (its service cannot be had): it keeps the app
 * version and the reporter it is given, and tracks nothing.
 */
public class Analytics {

    /** Receives the tracker's events and errors. */
    public interface Reporter {
        void onEvent(Context context, String event, Map<String, String> args);

        void onError(Context context, Throwable e);
    }

    private static Reporter reporter;
    private static String version;
    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static void setReporter(Reporter reporter) {
        Analytics.reporter = reporter;
    }

    public static void setVersion(Context context, String version) {
        Analytics.version = version;
    }
}
