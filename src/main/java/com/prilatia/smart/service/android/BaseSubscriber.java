/*
 * Default RxJava subscriber: items and completion are dropped, and errors are only logged, so an
 * error reaching it is recorded rather than rethrown.
 */
package com.prilatia.smart.service.android;

import com.prilatia.smart.service.framework.service.Logger;

import rx.Subscriber;

/**
 * A subscriber that ignores items and completion and logs errors; subclasses override what they
 * need.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("BaseSubscriber", "onError", e);
    }

    @Override
    public void onNext(T t) {
    }
}
