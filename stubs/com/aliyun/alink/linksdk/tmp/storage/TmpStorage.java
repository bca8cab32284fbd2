// Stand-in for the linksdk thing model's local storage (device name to MAC of the devices a discovery
// found; no group info).
package com.aliyun.alink.linksdk.tmp.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TmpStorage {
    private static final TmpStorage INSTANCE = new TmpStorage();
    private final Map<String, String> macByDn = new ConcurrentHashMap<>();

    public static TmpStorage getInstance() {
        return INSTANCE;
    }

    public void putMacByDn(String deviceName, String mac) {
        macByDn.put(deviceName, mac);
    }

    public String getMacByDn(String deviceName) {
        return deviceName == null ? null : macByDn.get(deviceName);
    }

    /** No group info is kept here (nothing stores any), so there is nothing to clear. */
    public void clearGroupInfo(String groupId) {
    }
}
