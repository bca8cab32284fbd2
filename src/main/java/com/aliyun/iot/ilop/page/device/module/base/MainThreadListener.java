/*
 * Wraps an IPresenterListener so its callbacks run on the thread of a given Handler, which
 * PresenterSender builds on the main looper. Each callback posts a Runnable that carries the
 * request and the result or error. With no handler, it calls the wrapped listener directly on the
 * calling thread.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import android.os.Handler;

import com.aliyun.alink.linksdk.tools.AError;

/**
 * 主线程回调listener
 *
 * @param <Request>
 * @param <Response>
 */
public class MainThreadListener<Request extends PresenterRequest, Response extends PresenterResponse> implements IPresenterListener<Request, Response> {

    public Handler mMainThreadHandler;

    public IPresenterListener<Request, Response> mPresenterListener;

    public MainThreadListener(Handler handler, IPresenterListener<Request, Response> presenterListener) {
        this.mPresenterListener = presenterListener;
        this.mMainThreadHandler = handler;
    }

    @Override
    public void onSuccess(final Request request, final Response result) {
        if (null != mMainThreadHandler) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the Runnable runs rather than when it is posted, so a listener
                    // cleared in between is skipped.
                    if (null != mPresenterListener) {
                        mPresenterListener.onSuccess(request, result);
                    }
                }
            });
        } else {
            // Without a handler, delivery is synchronous on the caller's thread.
            if (null != mPresenterListener) {
                mPresenterListener.onSuccess(request, result);
            }
        }
    }

    @Override
    public void onFail(final Request request, final AError error) {
        // Same dispatch as onSuccess, but carrying the error, which may be null.
        if (null != mMainThreadHandler) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mPresenterListener) {
                        mPresenterListener.onFail(request, error);
                    }
                }
            });
        } else {
            if (null != mPresenterListener) {
                mPresenterListener.onFail(request, error);
            }
        }
    }
}
