// Stand-in for the ALCS/LPBS local-connection SDK: a device plugin (BLE ...) the SDK starts.
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;

public interface IPlugin {
    String getPluginId();

    boolean startPlugin(String id, PluginConfig pluginConfig);

    boolean stopPlugin(String id);

    IPalBridge getPalBridge();
}
