// Stand-in for the linksdk thing model's Genie mesh helper: asks the app which devices and groups
// are mesh ones, and keeps the nodes the phone is connected to (this host has no radio: a connect
// reaches no node).
package com.aliyun.alink.linksdk.tmp.utils;

public class TgMeshHelper {
    public interface DeviceHelper {
        boolean isMeshDevice(String deviceId);

        boolean isOwnedDevice(String deviceId);
    }

    public interface GroupHelper {
        boolean isMeshGroup(String groupName);

        int getGroupAddress(String groupName);

        int getGroupCount(String groupName);

        java.util.List<String> getGroupList(String groupName);
    }

    private static volatile DeviceHelper deviceHelper;
    private static volatile GroupHelper groupHelper;

    public static void setDeviceHelper(DeviceHelper helper) {
        deviceHelper = helper;
    }

    public static void setGroupHelper(GroupHelper helper) {
        groupHelper = helper;
    }

    public static boolean isMeshGroup(String groupId) {
        GroupHelper helper = groupHelper;
        return helper != null && helper.isMeshGroup(groupId);
    }

    public static boolean isMeshNodeReachable(String iotId) {
        // This stub always answers false, so connect never starts a connection; the real helper
        // reports whether the mesh node can actually be reached.
        return false;
    }

    /** Tries to reach a mesh device; answers whether a connection could start. */
    public static boolean connect(String iotId) {
        DeviceHelper helper = deviceHelper;
        return helper != null && helper.isMeshDevice(iotId) && isMeshNodeReachable(iotId);
    }
}
