/*
 * Wraps an OnResponseListener in a WeakReference so a pending request does not keep the listener
 * reachable. Each callback is forwarded only while the listener still exists. The extras overloads
 * forward only when the listener is an AbstractOnResponseListener. Built with null, every call
 * does nothing.
 */
package com.alibaba.ailabs.tg.mtop;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * @Note 一般来说不需要使用该类. 灵活使用mtop的listener.
 * <p>
 * <p/>
 * 代理父接口，防止内存泄漏
 */

public class OnResponseListenerProxy implements OnResponseListener {

    public WeakReference<OnResponseListener> mListener;

    public OnResponseListenerProxy(OnResponseListener listener) {
        // Leaving mListener null makes get return null, so every forward is skipped.
        if (listener == null) {
            return;
        }

        mListener = new WeakReference<>(listener);
    }

    public OnResponseListener get() {
        return mListener != null ? mListener.get() : null;
    }

    @Override
    public void onResponseSuccess(BaseOutDo out, int actionFlag) {
        // The referent is read once into a local, so a collection between the check and the call
        // cannot cause a null dereference.
        OnResponseListener delegate = get();
        if (delegate != null) {
            delegate.onResponseSuccess(out, actionFlag);
        }
    }

    @Override
    public void onResponseFailed(int actionFlag, String code, String message) {
        OnResponseListener delegate = get();
        if (delegate != null) {
            delegate.onResponseFailed(actionFlag, code, message);
        }
    }

    /**
     * 只有被代理的对象为{@link AbstractOnResponseListener}时才会转发.
     */
    public void onResponseSuccess(BaseOutDo out, int actionFlag, String... extras) {
        OnResponseListener delegate = get();
        // instanceof is false for null, so a collected listener is skipped here too.
        if (delegate instanceof AbstractOnResponseListener) {
            ((AbstractOnResponseListener) delegate).onResponseSuccess(out, actionFlag, extras);
        }
    }

    /**
     * 只有被代理的对象为{@link AbstractOnResponseListener}时才会转发.
     */
    public void onResponseFailed(int actionFlag, String code, String message, String... extras) {
        OnResponseListener delegate = get();
        if (delegate instanceof AbstractOnResponseListener) {
            ((AbstractOnResponseListener) delegate).onResponseFailed(actionFlag, code, message, extras);
        }
    }
}
