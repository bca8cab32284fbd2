/*
 * Cursor over the interceptor list: next runs the interceptor at index and hands it a new chain
 * pointing one further, so the chain moves on only when an interceptor calls next on what it
 * received.
 */
package com.aliyun.iot.sdk.shortcut;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * 快捷方式拦截器路由链实现类
 */
public class ShortcutInterceptorChain implements Chain{

    private AppCompatActivity activity;
    private List<ShortcutInterceptor> interceptors;
    private int index;

    public ShortcutInterceptorChain(AppCompatActivity activity, List<ShortcutInterceptor> interceptors, int index) {
        this.activity = activity;
        this.interceptors = interceptors;
        this.index = index;
    }


    @Override
    public AppCompatActivity getCurrentActivity() {
        return activity;
    }

    @Override
    public void next() {
        // Past the end there is nothing left to run; with an empty list the very first next call
        // stops here.
        if (index >= interceptors.size()){
            return;
        }
        Chain next = new ShortcutInterceptorChain(activity, interceptors,index + 1);
        ShortcutInterceptor interceptor = interceptors.get(index);
        interceptor.intercept(next);

    }
}
