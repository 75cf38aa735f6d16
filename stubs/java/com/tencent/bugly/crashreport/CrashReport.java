package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent Bugly's crash reporting (not served, its service cannot be had): it keeps
 * the reported exceptions instead of uploading them.
 */
public class CrashReport {

    public static final List<Throwable> caught = Collections.synchronizedList(new ArrayList<>());
    private static UserStrategy strategy;
    private static boolean installed;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
        installed = true;
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static void postCatchedException(Throwable e) {
        caught.add(e);
        if (strategy != null && strategy.callback != null) {
            // Passes an empty stack and drops the returned map, where Bugly gives the callback the
            // stack trace and adds the map to the uploaded report.
            strategy.callback.onCrashHandleStart(CrashHandleCallback.CRASHTYPE_JAVA_CATCH, e.getClass().getName(),
                    String.valueOf(e.getMessage()), "");
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Told of each crash before it is reported; what it returns is attached to the report. */
    public abstract static class CrashHandleCallback {
        public static final int CRASHTYPE_JAVA_CATCH = 1;

        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                              String errorMessage, String errorStack);
    }
}
