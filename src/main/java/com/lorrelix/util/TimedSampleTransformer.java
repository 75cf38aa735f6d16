/*
 * RxJava operator for lift that passes items through a SampleTimedObserver built with a period of
 * 400, and lets the caller start, stop and query it.
 */
package com.lorrelix.util;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;

public class TimedSampleTransformer<T> implements ObservableOperator<T, T> {
    /**
     * Holds only the latest subscription's observer. Before the first subscription, start and stop
     * do nothing and isRunning is false.
     */
    private SampleTimedObserver<T> observer;

    @Override
    public Observer<? super T> apply(Observer<? super T> downstream) throws Exception {
        observer = new SampleTimedObserver<T>(downstream, 400L);
        return observer;
    }

    public boolean isRunning() {
        if (observer != null) {
            return observer.isRunning();
        }
        return false;
    }

    public void start() {
        if (observer != null) {
            observer.start();
        }
    }

    public void stop() {
        if (observer != null) {
            observer.stop();
        }
    }
}
