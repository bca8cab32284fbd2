/*
 * Carries an operation's outcome: a success flag with a data value, or a failure with a Throwable.
 * The two static factories set all three fields together so the flag and the payload agree.
 */
package com.prilatia.smart.service.framework;

public class ResultData<E> {
    public boolean success;
    public E data;
    public Throwable t;

    public boolean isSuccess() {
        return success;
    }

    public E getData() {
        return data;
    }

    public Throwable getThrowable() {
        return t;
    }

    /**
     * success(null) still reports success, so callers must not read null data as a failure.
     */
    public static <E> ResultData<E> success(E data) {
        ResultData<E> resultData = new ResultData<>();
        resultData.success = true;
        resultData.data = data;
        resultData.t = null;
        return resultData;
    }

    /**
     * failed(null) still reports failure, with getThrowable returning null.
     */
    public static <E> ResultData<E> failed(Throwable t) {
        ResultData<E> resultData = new ResultData<>();
        resultData.success = false;
        resultData.data = null;
        resultData.t = t;
        return resultData;
    }
}
