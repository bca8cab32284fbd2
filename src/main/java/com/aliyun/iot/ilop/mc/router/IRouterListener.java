/*
 * Receives the result of a route lookup: the found route, or an error code and message.
 */
package com.aliyun.iot.ilop.mc.router;

import com.aliyun.iot.ilop.mc.router.data.RouterInfo;

public interface IRouterListener {
    void getRouterSuccess(RouterInfo routerInfo);

    void getRouterFailed(int code, String errorMsg);
}
