/*
 * An Observer base whose four callbacks all do nothing; subclasses override only the ones they
 * need.
 */
package com.lorrelix.baselibrary.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Observer that ignores what it is not given code for. */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
