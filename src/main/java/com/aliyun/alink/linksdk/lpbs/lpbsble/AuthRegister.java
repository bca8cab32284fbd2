package com.aliyun.alink.linksdk.lpbs.lpbsble;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalAuthRegister;

/**
 * The BLE plugin's AuthRegister part; the plugin does this through its connection.
 */
public class AuthRegister implements IPalAuthRegister {
}
