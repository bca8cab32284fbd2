// Stand-in for the linksdk thing model's entry point (application context and options); init sets
// up the BLE-only (Genie) device link that property sets of such devices take, and starts the
// local-connection (LPBS) core with its device plugins.
package com.aliyun.alink.linksdk.tmp;

import android.content.Context;

public class TmpSdk {
    private static Context context;
    public static boolean withBreezeDeviceSupport;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (context != null) {
            com.aliyun.alink.linksdk.tmp.utils.TgBleOnlyHelper.initBreeze(context);
        }
        com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginMgr.getInstance().init(context);
    }

    public static com.aliyun.alink.linksdk.tmp.api.DeviceManager getDeviceManager() {
        return com.aliyun.alink.linksdk.tmp.api.DeviceManager.getInstance();
    }

    public static Context getContext() {
        return context;
    }

}
