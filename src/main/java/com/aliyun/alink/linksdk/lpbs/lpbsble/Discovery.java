package com.aliyun.alink.linksdk.lpbs.lpbsble;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalDiscovery;

/**
 * The BLE plugin's Discovery part; the plugin does this through its connection.
 */
public class Discovery implements IPalDiscovery {
}
