/*
 * One static CompositeDisposable, shared by the whole app, collects subscriptions until they end.
 */
package com.lorrelix.baselibrary.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Keeps running subscriptions so they can be ended. */
public class RxUtils {

    private static final CompositeDisposable disposables = new CompositeDisposable();

    public static void add(Disposable disposable) {
        // Null subscriptions, and ones that have already ended, are not added.
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /** Ends the subscription; null is allowed. */
    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            // delete removes without disposing, so the subscription is then disposed exactly once,
            // here.
            disposables.delete(disposable);
            disposable.dispose();
        }
    }

    /** Ends every kept subscription. */
    public static void clear() {
        // clear disposes them all, but the container stays usable for later adds.
        disposables.clear();
    }
}
