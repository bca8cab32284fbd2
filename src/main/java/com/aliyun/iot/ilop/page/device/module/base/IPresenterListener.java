/*
 * Result callback that pairs each outcome with the request that caused it; the error passed to
 * onFail may be null.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import com.aliyun.alink.linksdk.tools.AError;

/**
 * 请求回调函数
 *
 * @param <Request>
 * @param <Response>
 */
public interface IPresenterListener<Request extends PresenterRequest, Response extends PresenterResponse> {
    void onSuccess(Request request, Response result);

    void onFail(Request request, AError error);
}
