package com.aliyun.alink.linksdk.rhythm.listener;

/**
 * Per-service results arrive one at a time, then serviceTotal marks that all have answered.
 */
public interface ServiceCallBack {
    /**
     * service返回数据通知
     *
     * @param isSuccess 请求是否成功 true:成功 false:失败
     * @param status    返回的数据
     */
    void serviceCallBack(boolean isSuccess, Object status);

    /**
     * 所有的服务都已经返回数据
     */
    void serviceTotal();
}
