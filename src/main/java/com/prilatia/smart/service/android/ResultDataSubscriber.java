/*
 * Bridges an RxJava stream to LiveData: every item and the error each become a ResultData posted
 * with postValue. postValue may be called from any thread, so the stream can emit off the main
 * thread.
 */
package com.prilatia.smart.service.android;

import androidx.lifecycle.MutableLiveData;

import com.prilatia.smart.service.framework.ResultData;

/**
 * Posts each item as a successful ResultData, and an error as a failed one, to the LiveData.
 */
public class ResultDataSubscriber<T> extends BaseSubscriber<T> {

    public final MutableLiveData<ResultData<T>> liveData;

    public ResultDataSubscriber(MutableLiveData<ResultData<T>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onError(Throwable e) {
        // Calling the base class first keeps the error in the log as well as in the posted result.
        super.onError(e);
        liveData.postValue(ResultData.<T>failed(e));
    }

    @Override
    public void onNext(T t) {
        // postValue keeps only the latest pending value, so items emitted faster than the main
        // thread dispatches them can replace one another before observers see them.
        liveData.postValue(ResultData.success(t));
    }
}
