/*
 * Both title bar callbacks are empty, so the container's title bar gets no custom update and
 * destroy releases nothing.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import android.app.Activity;

import com.aliyun.sdk.lighter.protocol.IBHATitleBarHandler;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;

/**
 * @brief 自定义导航栏
 */
public class BHATitleBarHandler implements IBHATitleBarHandler {
    @Override
    public void updateTitleBar(Activity activity, BHAContainerModel model) {
        //自定义实现
    }

    @Override
    public void destroy() {
        //自定义实现
    }
}
