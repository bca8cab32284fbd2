package com.aliyun.alink.linksdk.lpbs.lpbsble;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;

/**
 * The BLE plugin's Probe part; the plugin does this through its connection.
 */
public class Probe implements IPalProbe {
}
