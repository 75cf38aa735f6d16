/*
 * Keeps the main thread's message loop running after an OutOfMemoryError. install stores a
 * callback, then posts a task to the main looper that calls Looper.loop() again inside an endless
 * retry. Each OutOfMemoryError thrown while a message is dispatched is passed to the callback
 * together with the main thread, and then the loop restarts.
 */
package com.lorrelix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class CrashGuard {
    private CrashHandler handler;

    private static CrashGuard instance;

    private CrashGuard() {
    }

    /**
     * Creates the instance lazily on first use, with a second null check inside the class lock so
     * two threads racing here build only one.
     */
    private static CrashGuard getInstance() {
        if (instance == null) {
            synchronized (CrashGuard.class) {
                if (instance == null) {
                    instance = new CrashGuard();
                }
            }
        }
        return instance;
    }


    public static void install(CrashHandler crashHandler) {
        getInstance().startGuard(crashHandler);
    }


    private void killProcess() {
        try {
            Process.killProcess(Process.myPid());
            System.exit(10);
        } catch (Exception ignored) {
        }
    }


    /*主线程出现内存溢出后继续运行消息循环*/
    private void loopMainLooper() {
        // Only OutOfMemoryError is caught here; any other throwable leaves both loops.
        while (true) {
            try {
                Looper.loop();
            } catch (OutOfMemoryError e) {
                handler.uncaughtException(Looper.getMainLooper().getThread(), e);
            }
        }
    }

    private void startGuard(CrashHandler crashHandler) {
        handler = crashHandler;
        // Posting delays the nested loop until the main looper dispatches this message, so install
        // may be called from any thread.
        new Handler(Looper.getMainLooper()).post(this::loopMainLooper);
    }


    public interface CrashHandler {

        void uncaughtException(Thread t, Throwable e);
    }

}
