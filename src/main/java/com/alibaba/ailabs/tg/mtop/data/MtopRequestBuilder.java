/*
 * Holds the parts of one Mtop request as plain fields with getters and setters: the request
 * object, its output class, a response listener and a caller flag. Nothing here checks or sends
 * them.
 */
package com.alibaba.ailabs.tg.mtop.data;

import com.alibaba.ailabs.tg.mtop.OnResponseListener;
import com.alibaba.ailabs.tg.mtop.OnResponseListenerProxy;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequestBuilder {
    public IMTOPDataObject mMtopRequest;
    public Class<?> mOutClass;
    public OnResponseListener mOnResponseListener;
    public int mUserFlag;

    public IMTOPDataObject getMtopRequest() {
        return mMtopRequest;
    }

    public void setMtopRequest(IMTOPDataObject mtopRequest) {
        mMtopRequest = mtopRequest;
    }

    public Class<?> getOutClass() {
        return mOutClass;
    }

    public void setOutClass(Class<?> outClass) {
        mOutClass = outClass;
    }

    public OnResponseListener getOnResponseListener() {
        return mOnResponseListener;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        // A non-null listener is wrapped in an OnResponseListenerProxy before it is stored, so the
        // getter returns the proxy, not the object passed in; null stays null.
        mOnResponseListener = onResponseListener != null ? new OnResponseListenerProxy(onResponseListener) : null;
    }

    public int getUserFlag() {
        return mUserFlag;
    }

    public void setUserFlag(int userFlag) {
        mUserFlag = userFlag;
    }
}
