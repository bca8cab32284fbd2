/*
 * Exposes this BLE plugin's bridge components to the host SDK, keeping the context and cloud proxy
 * from the plugin config. Those two values are handed to one lazily created BleConnect, which is
 * cached and returned on every later connect request. Discovery, auth registration and probe
 * objects are created fresh on each call, while group connection yields null.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble;

import android.content.Context;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalAuthRegister;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalDiscovery;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalGroupConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.ILpbsCloudProxy;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;
import com.aliyun.alink.linksdk.alcs.lpbs.data.group.PalGroupInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginConfig;
import com.aliyun.alink.linksdk.tools.ALog;

public class Bridge implements IPalBridge {

    private final static String TAG = "LE-Bridge";

    private Context mContext;
    private ILpbsCloudProxy mLpbsCloudProxy;
    private BleConnect mConnect;

    public Bridge(PluginConfig pluginConfig){
        // A null config leaves both the context and the cloud proxy null, and those nulls are then
        // passed into BleConnect.
        mContext = pluginConfig == null ? null : pluginConfig.context;
        mLpbsCloudProxy = pluginConfig == null ? null : pluginConfig.lpbsCloudProxy;
        ALog.d(TAG, "Bridge mLpbsCloudProxy:" + mLpbsCloudProxy + " mContext:" + mContext);
    }

    @Override
    public void initBridge(PalInitData palInitData) {
        ALog.d(TAG, "initBridge palInitData:" + palInitData);
    }

    @Override
    public void deInitBridge() {

    }

    @Override
    public IPalDiscovery getPalDiscovery() {
        return new Discovery();
    }

    @Override
    public IPalConnect getPalConnect(PalDeviceInfo palDeviceInfo) {
        // The connection is built only on the first call, with that call's device info; later
        // calls return the same object whatever device they pass.
        if (mConnect == null)
            mConnect = new BleConnect(mContext, palDeviceInfo, mLpbsCloudProxy);

        return mConnect;
    }

    @Override
    public IPalGroupConnect getGroupConnect(PalGroupInfo palGroupInfo) {
        return null;
    }

    @Override
    public IPalAuthRegister getPalAuthRegister() {
        return new AuthRegister();
    }

    @Override
    public IPalProbe getPalProbe() {
        return new Probe();
    }
}
