/*
 * Lets an interceptor see the shortcut activity and pass control onward.
 */
package com.aliyun.iot.sdk.shortcut;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 快捷方式拦截器路由链
 */
public interface Chain {

    AppCompatActivity getCurrentActivity();

    void next();
}
