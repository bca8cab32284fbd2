// Stand-in for the OpenAccount SDK entry: its services (account and UI).
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;

public class OpenAccountSDK {
    private static final OpenAccountService ACCOUNT_SERVICE = new OpenAccountService();
    private static final OpenAccountUIService UI_SERVICE = new OpenAccountUIServiceImpl();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == OpenAccountService.class) return (T) ACCOUNT_SERVICE;
        if (type == OpenAccountUIService.class) return (T) UI_SERVICE;
        return null;
    }

    public static Context getAndroidContext() {
        return AApplication.getInstance();
    }
}
