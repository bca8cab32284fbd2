// Stand-in for React Native's settable future (com.facebook.react.common.futures.SimpleSettableFuture).
package com.facebook.react.common.futures;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleSettableFuture<T> implements Future<T> {
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private T result;

    /**
     * There is no setException here, so get never throws ExecutionException, unlike React Native's
     * class.
     */
    public void set(T result) {
        checkNotSet();
        this.result = result;
        readyLatch.countDown();
    }

    private void checkNotSet() {
        if (readyLatch.getCount() == 0) {
            throw new RuntimeException("Result has already been set!");
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return readyLatch.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        readyLatch.await();
        return result;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!readyLatch.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for result");
        }
        return result;
    }
}
