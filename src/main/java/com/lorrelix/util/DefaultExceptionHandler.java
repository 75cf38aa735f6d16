/*
 * Acts as the single process-wide default uncaught-exception handler. It hands OutOfMemoryError to
 * the CrashGuard callback and then forwards every throwable to whichever default handler was
 * installed before register ran.
 */
package com.lorrelix.util;

import androidx.annotation.NonNull;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static final DefaultExceptionHandler INSTANCE = new DefaultExceptionHandler();

    private CrashGuard.CrashHandler crashHandler;

    private DefaultExceptionHandler() {
    }

    /**
     * Each call replaces the callback on the one shared instance, so the last caller's callback
     * wins.
     */
    public static DefaultExceptionHandler getInstance(CrashGuard.CrashHandler crashHandler) {
        INSTANCE.crashHandler = crashHandler;
        return INSTANCE;
    }

    public void register() {
        // The identity check stops a repeated register from saving this instance as its own
        // predecessor, which would make forwarding recurse.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }


    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        if (crashHandler != null && e instanceof OutOfMemoryError) {
            crashHandler.uncaughtException(t, e);
        }
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        }

    }


}
