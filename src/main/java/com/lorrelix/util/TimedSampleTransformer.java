package com.lorrelix.util;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;

/**
 * Keeps only the last observer it built, so start, stop and isRunning act on the newest
 * subscription. Before any subscription they do nothing, and isRunning is false.
 */
public class TimedSampleTransformer<T> implements ObservableOperator<T, T> {
    private SampleTimedObserver<T> t;

    @Override
    public Observer<? super T> apply(Observer<? super T> upstream) throws Exception {
        t = new SampleTimedObserver<T>(upstream, 400L);
        return t;
    }

    public boolean isRunning() {
        if (t != null) {
            return t.isRunning();
        }
        return false;
    }

    public void start() {
        if (t != null) {
            t.start();
        }
    }

    public void stop() {
        if (t != null) {
            t.stop();
        }
    }
}
