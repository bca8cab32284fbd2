/*
 * Process-wide registry of shortcut interceptors, held by a lazily created singleton. Each
 * mutating method locks on the list itself, and the list's insertion order is the order
 * ShortcutActivity runs the interceptors in. getInterceptor hands out a synchronized view of that
 * same list rather than a copy.
 */
package com.aliyun.iot.sdk.shortcut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快捷方式拦截器管理器类
 */
public final class ShortcutClient {
    private static ShortcutClient clientInstance;

    /**
     * Also serves as the lock object for every mutating method, so it must stay the same instance.
     */
    private List<ShortcutInterceptor> interceptors = new ArrayList<>();

    private ShortcutClient() {
    }


    public static ShortcutClient getInstance() {
        if (clientInstance == null) {
            synchronized (ShortcutClient.class) {
                if (clientInstance == null) {
                    clientInstance = new ShortcutClient();
                }
            }
        }
        return clientInstance;
    }

    /**
     * 添加拦截器
     */
    public void addInterceptor(ShortcutInterceptor interceptor) {
        synchronized (interceptors) {
            this.interceptors.add(interceptor);
        }
    }

    /**
     * 添加拦截器
     */
    public void addInterceptors(List<ShortcutInterceptor> interceptors) {
        if (interceptors == null) {
            return;
        }
        synchronized (this.interceptors) {
            this.interceptors.addAll(interceptors);
        }
    }

    /**
     * 移除拦截器
     */
    public void removeInterceptor(ShortcutInterceptor interceptor) {
        synchronized (interceptors) {
            this.interceptors.remove(interceptor);
        }
    }

    /**
     * 清空拦截器
     */
    public void clearInterceptor() {
        synchronized (interceptors) {
            this.interceptors.clear();
        }
    }

    /**
     * 获取拦截器
     */
    public List<ShortcutInterceptor> getInterceptor(){
        // Not a copy: the wrapper reads through to the live list, so a chain already running can
        // see interceptors added or removed after it started.
        return Collections.synchronizedList(interceptors);
    }
}
