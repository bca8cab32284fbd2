// Stand-in for the Breeze BLE SDK's mixed (Breeze/Genie) device delegate: opens links to Genie
// (AIS) devices that a scan found (GenieBLEDeviceManager's cache), trying as often as the connect
// options say, keeps which links are open and closes them. This host has no Breeze devices.
package com.aliyun.iot.breeze.mix;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.mix.genie.GenieDeviceWrapper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MixBleDelegate {
    private static final MixBleDelegate INSTANCE = new MixBleDelegate();
    private final Set<String> open = ConcurrentHashMap.newKeySet();
    private Context context;

    public static MixBleDelegate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IBreeze breeze) {
        // Only the context is kept: the IBreeze passed in is ignored here, while the SDK's
        // delegate is set up with the Breeze instance it is given.
        this.context = context;
    }

    /**
     * Opens the link to the device with this MAC (a Breeze device when breezeDevice, else a Genie
     * one); the callback hears it connected (authenticated) or disconnected.
     */
    public void open(boolean breezeDevice, String mac, ConnectionCallback callback, ConnectConfig config) {
        // Unlike the SDK's connect options, connectTimeout is never read here, so no single try is
        // cut off after that time; only connectRetryCount bounds the loop, with at least one try
        // (a null config or a count of 0 gives 1 try, a count of 3 gives up to 3).
        GenieBLEDevice device = breezeDevice ? null : GenieBLEDeviceManager.findBLEDeviceInCacheViaMacAddress(mac);
        int tries = config == null ? 1 : Math.max(1, config.connectRetryCount);
        for (int i = 0; device != null && i < tries && device.getConnectionState() != LayerState.AUTH_SUCCESSFUL; i++) {
            device.connect(context, new IActionListener<android.bluetooth.BluetoothDevice>() {
                @Override
                public void onSuccess(android.bluetooth.BluetoothDevice result) {
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                }
            });
        }
        if (device != null && device.getConnectionState() == LayerState.AUTH_SUCCESSFUL) {
            open.add(mac.toUpperCase());
            if (callback != null) {
                callback.onConnectionStateChange(new MixBleDevice(new GenieDeviceWrapper(device, context)), BluetoothGatt.STATE_CONNECTED, 0);
            }
        } else if (callback != null) {
            callback.onConnectionStateChange(new MixBleDevice(), BluetoothGatt.STATE_DISCONNECTED, 133);
        }
    }

    /** Closes the link to the device with this MAC; the callback hears it is disconnected. */
    public void close(String mac, ConnectionCallback callback) {
        boolean wasOpen = mac != null && open.remove(mac.toUpperCase());
        GenieBLEDevice device = wasOpen ? GenieBLEDeviceManager.findBLEDeviceInCacheViaMacAddress(mac) : null;
        if (device != null) {
            device.disconnectBLEDevice();
        }
        if (callback != null && wasOpen) {
            callback.onConnectionStateChange(new MixBleDevice(), BluetoothGatt.STATE_DISCONNECTED, 0);
        }
    }
}
