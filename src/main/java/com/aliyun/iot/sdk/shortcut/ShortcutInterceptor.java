/*
 * One step of shortcut handling; it receives the chain positioned after itself.
 */
package com.aliyun.iot.sdk.shortcut;

/**
 * 快捷方式拦截器
 */
public interface ShortcutInterceptor {

    void intercept(Chain chain);
}
