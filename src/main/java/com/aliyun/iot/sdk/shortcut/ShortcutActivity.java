/*
 * Entry activity for pinned shortcuts: on creation it takes the current interceptor list from
 * ShortcutClient and starts a chain at index zero, so interceptors run in registration order.
 */
package com.aliyun.iot.sdk.shortcut;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * 快捷方式默认跳转页，在此进行拦截处理
 */
public class ShortcutActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ShortcutInterceptor> interceptors = ShortcutClient.getInstance().getInterceptor();
        Chain chain = new ShortcutInterceptorChain(this, interceptors, 0);
        chain.next();
    }
}
