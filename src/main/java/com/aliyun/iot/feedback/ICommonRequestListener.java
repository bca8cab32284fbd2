package com.aliyun.iot.feedback;

/**
 * Callback for a request that ends in either data or an error code with a message.
 */
public interface ICommonRequestListener<T> {
    /**
     * 请求完成
     *
     * @param data 返回数据
     */
    void onSuccess(T data);

    /**
     * 请求失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFail(String code, String message);
}
