/*
 * Handle for a request: enqueue starts it, abort cancels it, and bindTo ties it to a lifecycle
 * owner.
 */
package com.alibaba.ailabs.tg.network;

public interface Call<T> extends Cloneable {
    void enqueue(Callback<T> callback);

    void enqueue(Callback<T> callback, int requestType);

    void abort();

    Call<T> bindTo(NetworkLifecycleOwner lifecycleOwner);
}
