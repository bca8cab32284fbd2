/*
 * Single shared entry point over the MeshNetwork singleton. refreshSIGMeshNodeList copies each
 * node's iotId and unicast address into MeshDeviceInfoManager, the map that address lookups here
 * and in SceneTransaction read. The proxy methods read Bluetooth addresses from the same node
 * list. Node removal updates both the network and that map, and wifiConfig refreshes the map
 * before it looks a device up.
 */
package com.alibaba.ailabs.iot.mesh;


import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.grouping.IMeshGroupingService;
import com.alibaba.ailabs.iot.mesh.grouping.MeshGroupingService;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.alibaba.ailabs.iot.mesh.utils.Utils;
import com.alibaba.ailabs.tg.UtilsConfig;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import app.mesh.provision.WifiConfigListener;
import meshsdk.MeshNetwork;

/**
 * The app's entry to the BLE mesh: the nodes of the network and their proxies, node removal,
 * the grouping service and Wi-Fi configuration of combo devices.
 */
public class TgMeshManager {
    private static final String TAG = "[meshsdk]TgMeshManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TgMeshManager INSTANCE = new TgMeshManager();
    private MeshGroupingService groupingService;

    public static TgMeshManager getInstance() {
        return INSTANCE;
    }

    /** Reads the nodes of the network again: their iotIds and unicast addresses. */
    public void refreshSIGMeshNodeList() {
        for (MeshNetwork.Node node : MeshNetwork.getInstance().getNodes()) {
            // Nodes without an iotId can't be looked up by id and are skipped; map entries for
            // nodes no longer listed are kept.
            if (node.iotId != null) {
                MeshDeviceInfoManager.getInstance().putUnicastAddress(node.iotId, node.address);
            }
        }
    }

    /** The Bluetooth addresses of the proxy nodes the app is connected through. */
    public List<String> getProxyNodeAddresses() {
        List<String> addresses = new ArrayList<>();
        for (MeshNetwork.Node node : MeshNetwork.getInstance().getNodes()) {
            if (node.proxy && node.macAddress != null) {
                addresses.add(node.macAddress);
            }
        }
        return addresses;
    }

    /** The proxy's Bluetooth address; empty when no proxy node is left in the network. */
    public String getProxyNodeAddress() {
        List<String> addresses = getProxyNodeAddresses();
        // The first proxy in the node list's order is taken; with no proxy the result is an empty
        // string, never null.
        return addresses.isEmpty() ? "" : addresses.get(0);
    }

    /** Resets the node after its device was unbound: it leaves the network. */
    public void removeNodeAfterUnbind(String deviceKey, int netKeyIndex, int unicastAddress) {
        LogUtils.i(TAG, "remove node " + unicastAddress + " of net key " + netKeyIndex);
        // The node is removed from the network before its address mapping is dropped, so later
        // lookups of its iotId miss.
        MeshNetwork.getInstance().removeNode(unicastAddress);
        MeshDeviceInfoManager.getInstance().removeUnicastAddress(unicastAddress);
    }

    public Object getBizService(Class<?> service) {
        if (service == IMeshGroupingService.class) {
            // Built on the first request with the app context and reused afterwards; any other
            // service class gives null.
            if (groupingService == null) {
                groupingService = new MeshGroupingService(UtilsConfig.getInstance().getAppContext());
            }
            return groupingService;
        }
        return null;
    }

    /** Sends the Wi-Fi settings to a combo mesh device (vendor message with the settings as JSON). */
    public void wifiConfig(String iotId, Object configParams, final IActionListener listener) {
        // Refreshing first lets a node added since the last refresh be found.
        refreshSIGMeshNodeList();
        Integer address = MeshDeviceInfoManager.getInstance().getUnicastAddress(iotId);
        if (address == null) {
            Utils.notifyFailed(listener, -1, "unknown mesh device");
            return;
        }
        byte[] settings = JSON.toJSONString(configParams).getBytes();
        // Three header bytes come before the JSON text of the settings, so settings serializing to
        // {} (two bytes) give a five-byte payload.
        byte[] payload = new byte[3 + settings.length];
        payload[0] = (byte) 0xCF;
        payload[1] = (byte) 0xA8;
        payload[2] = 0x01;
        System.arraycopy(settings, 0, payload, 3, settings.length);
        // Created with a null argument; each outcome is passed to it before the caller's listener.
        final WifiConfigListener log = new WifiConfigListener(null);
        MeshNetwork.getInstance().sendAccessMessage(address, payload, new IActionListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                log.onSuccess(Boolean.TRUE);
                Utils.notifySuccess(listener, Boolean.TRUE);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                log.onFailure(errorCode, desc);
                Utils.notifyFailed(listener, errorCode, desc);
            }
        });
    }
}
