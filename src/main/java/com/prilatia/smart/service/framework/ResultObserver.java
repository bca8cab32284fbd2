/*
 * LiveData observer that unwraps ResultData and routes success to onSuccess and failure to
 * onError. Null results are ignored, and subclasses override the empty hooks.
 */
package com.prilatia.smart.service.framework;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class ResultObserver<T> implements Observer<ResultData<T>> {
    @Override
    public void onChanged(ResultData<T> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            onSuccess(result.getData());
        } else {
            onError(result.getThrowable());
        }
    }

    public void onSuccess(@Nullable T t) {

    }

    public void onError(Throwable throwable) {

    }
}
