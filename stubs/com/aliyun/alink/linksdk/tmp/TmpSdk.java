// Stand-in for the linksdk thing model's entry point (application context and options).
package com.aliyun.alink.linksdk.tmp;

import android.content.Context;

public class TmpSdk {
    private static Context context;
    public static boolean withBreezeDeviceSupport;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static com.aliyun.alink.linksdk.tmp.api.DeviceManager getDeviceManager() {
        return com.aliyun.alink.linksdk.tmp.api.DeviceManager.getInstance();
    }

    public static Context getContext() {
        return context;
    }

}
