package com.alibaba.ailabs.tg.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop的请求回调.
 */
public interface OnResponseListener {

    /**
     * 请求会返回成功后回调该方法
     *
     * @param out 调用成功后返回的对象,该对象继承自{@link BaseOutDo}
     * @param actionFlag 请求时自定义的标志，区分回调的方法
     */
    void onResponseSuccess(BaseOutDo out, int actionFlag);


    /**
     * 请求返回失败后回调该方法
     *
     * @param code    调用错误码
     * @param message 调用issue
     * @param actionFlag 请求时自定义的标志，区分回调的方法
     */
    void onResponseFailed(int actionFlag, String code, String message);
}
