// Stand-in for the linksdk thing model's local storage (device name to MAC, group info).
package com.aliyun.alink.linksdk.tmp.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TmpStorage {
    private static final TmpStorage INSTANCE = new TmpStorage();
    private final Map<String, String> macByDn = new ConcurrentHashMap<>();
    private final Map<String, String> groupInfo = new ConcurrentHashMap<>();

    public static TmpStorage getInstance() {
        return INSTANCE;
    }

    public void putMacByDn(String deviceName, String mac) {
        macByDn.put(deviceName, mac);
    }

    public String getMacByDn(String deviceName) {
        return deviceName == null ? null : macByDn.get(deviceName);
    }

    public void putGroupInfo(String groupId, String info) {
        groupInfo.put(groupId, info);
    }

    public void clearGroupInfo(String groupId) {
        if (groupId != null) {
            groupInfo.remove(groupId);
        }
    }
}
