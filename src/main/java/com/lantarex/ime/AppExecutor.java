/*
 * One shared single-thread executor whose thread is named engine. execute queues work without
 * waiting, while schedule and submitAndWait block the caller until the worker has run it. With a
 * single thread, two tasks never run at once.
 */
package com.lantarex.ime;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The engine's one worker thread: loading, saving and searching run on it in the order they
 * are handed in.
 */
public class AppExecutor {

    private static final AppExecutor INSTANCE = new AppExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "engine"));

    public static AppExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the work on the worker behind everything already handed in, and returns once it is
     * done: what the caller does next (a reload after a release) comes after it.
     */
    public void schedule(Runnable runnable) {
        try {
            // Must not be called from the worker thread itself, because get would then wait for a
            // task queued behind the one running it. Failures of the work are swallowed.
            executor.submit(runnable).get();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the task on the worker and waits at most the given seconds for its result; null when
     * it failed or took longer.
     */
    public Object submitAndWait(int timeoutSeconds, Callable<?> task) {
        try {
            // A timeout does not cancel the task. With a limit of 2 and a task taking 5 seconds,
            // null comes back after 2 seconds, the worker still finishes the task, and later work
            // waits behind it.
            return executor.submit(task).get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
