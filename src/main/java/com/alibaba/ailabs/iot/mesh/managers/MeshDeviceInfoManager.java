/*
 * Process-wide singleton. Every public method is synchronized on the instance, so callers on any
 * thread share one lock over the address map and the two sets. Unicast addresses are stored by
 * iotId and removed by address value.
 */
package com.alibaba.ailabs.iot.mesh.managers;

import java.util.HashSet;
import java.util.Set;

/**
 * What the app knows of the mesh devices around it: the low-cost devices found while scanning and
 * the Bluetooth addresses of the user's own devices (the white list).
 */
public class MeshDeviceInfoManager {
    private static final MeshDeviceInfoManager INSTANCE = new MeshDeviceInfoManager();

    private final Set<String> whiteList = new HashSet<>();
    private final Set<String> lowCostDevices = new HashSet<>();
    private final java.util.Map<String, Integer> unicastAddresses = new java.util.HashMap<>();

    /** The primary unicast address of a mesh device, by its iotId. */
    public synchronized void putUnicastAddress(String iotId, int unicastAddress) {
        unicastAddresses.put(iotId, unicastAddress);
    }

    public synchronized Integer getUnicastAddress(String iotId) {
        return unicastAddresses.get(iotId);
    }

    public synchronized void removeUnicastAddress(int unicastAddress) {
        // values() is a live view, so removing from it deletes the map entry. Collection.remove
        // drops only the first entry holding that address, and the int is boxed to Integer for the
        // comparison.
        unicastAddresses.values().remove(unicastAddress);
    }

    public static MeshDeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean checkMacAddressInWhiteList(String macAddress) {
        // Upper-cases the argument before lookup, so entries must be stored upper-case: "ab:cd"
        // matches a stored "AB:CD". Null gives false instead of throwing.
        return macAddress != null && whiteList.contains(macAddress.toUpperCase());
    }

    public synchronized boolean isLowCostDeviceExist() {
        return !lowCostDevices.isEmpty();
    }
}
