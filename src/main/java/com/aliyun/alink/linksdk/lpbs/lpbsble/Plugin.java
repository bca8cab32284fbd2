/*
 * Registers the BLE plugin under the id from Utils and creates its Bridge when started.
 * startPlugin must run before getPalBridge, which otherwise returns null. Each start replaces the
 * bridge, and with it any cached connection. Stopping only logs and returns false, leaving the
 * bridge in place.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.tg.utils.LogUtils;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.IPlugin;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginConfig;
import com.aliyun.alink.linksdk.tools.ALog;

public class Plugin implements IPlugin {

    private final static String TAG = "LE-Plugin";

    private Bridge mBridge;

    private PluginConfig mPluginConfig;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Plugin(){
    }

    @Override
    public String getPluginId() {
        return Utils.LPBS_BLE_PLUGINID;
    }

    @Override
    public boolean startPlugin(String s, PluginConfig pluginConfig) {
        ALog.d(TAG, "startPlugin s:" + s + " pluginConfig:" + pluginConfig);
        mPluginConfig = pluginConfig;
        // The bridge reads the context and cloud proxy from this config when it is constructed.
        mBridge = new Bridge(pluginConfig);

        //debug
        LogUtils.enable(true);
        return true;
    }

    @Override
    public boolean stopPlugin(String s) {
        ALog.d(TAG, "stopPlugin s:" + s);
        return false;
    }

    @Override
    public IPalBridge getPalBridge() {
        ALog.d(TAG, "getPalBridge");
        return mBridge;
    }
}
