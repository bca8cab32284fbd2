/*
 * Scans for connectable devices and returns GenieBLEDevice objects, keeping one object per address
 * in a static map shared by every caller. The scanner builds devices through mFactory, which
 * reuses the cached object when the upper-cased address is already known. A device's connection
 * state and queued requests therefore carry over from one scan to the next.
 * getRemoteGenieBLEDeviceWithScan collects the requested addresses until all are seen or the scan
 * stops.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds BLE devices of given addresses; keeps each found device by its address.
 */
public class GenieBLEDeviceManager {
    private static final GenieBLEDeviceManager INSTANCE = new GenieBLEDeviceManager();
    /**
     * Keys are upper-case addresses; every access locks on the map, and nothing in this class
     * removes entries.
     */
    private static final Map<String, GenieBLEDevice> sDeviceCache = new HashMap<>();

    public final BLEScannerProxy mBLEScanProxy = new BLEScannerProxy();
    public boolean mGetRemoteAnyoneDeviceSuccess;
    public ILeScanCallback mGetRemoteAnyoneLeScanCallback;
    public boolean mGetRemoteSpecifiedPIDDeviceSuccess;
    public ILeScanCallback mGetRemoteSpecifiedPIDLeScanCallback;

    private final BLEScannerProxy.DeviceFactory mFactory = (result, adData, subtype) -> {
        // Beacon results get no object from this factory.
        if (subtype != BluetoothDeviceSubtype.BASIC) {
            return null;
        }
        // The address comes from the BluetoothDevice when there is one. Otherwise it is built from
        // the six MAC bytes of the advertisement, each written as two upper-case hex digits.
        String address = result.getDevice() != null ? result.getDevice().getAddress()
                : String.format("%02X:%02X:%02X:%02X:%02X:%02X", adData.getMacAddress()[0], adData.getMacAddress()[1],
                adData.getMacAddress()[2], adData.getMacAddress()[3], adData.getMacAddress()[4], adData.getMacAddress()[5]);
        synchronized (sDeviceCache) {
            // Lookup and insert happen under one lock, so two results for the same address always
            // yield the same object.
            GenieBLEDevice device = sDeviceCache.get(address.toUpperCase());
            if (device == null) {
                device = new GenieBLEDevice(result.getDevice(), address.toUpperCase());
                sDeviceCache.put(address.toUpperCase(), device);
            }
            return device;
        }
    };

    public static GenieBLEDeviceManager getInstance() {
        return INSTANCE;
    }

    public static GenieBLEDevice findBLEDeviceInCacheViaMacAddress(String mac) {
        synchronized (sDeviceCache) {
            // A null address gives null; any letter case matches, because the key is upper-cased.
            return mac == null ? null : sDeviceCache.get(mac.toUpperCase());
        }
    }

    public static GenieBLEDevice getRemoteGenieBLEDevice(String mac) {
        // Reads the cache only and never scans, so a device that has not been found yet gives
        // null.
        return findBLEDeviceInCacheViaMacAddress(mac);
    }

    /** The devices of the given addresses found within the time; fails when none is found. */
    public void getRemoteGenieBLEDeviceWithScan(Context context, final String[] macs, long timeoutMillis,
                                                final IActionListener<GenieBLEDevice[]> listener) {
        final List<GenieBLEDevice> found = new ArrayList<>();
        mBLEScanProxy.startScan(new ILeScanCallback() {
            @Override
            public void onStartScan() {
            }

            @Override
            public void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype subtype) {
                for (String mac : macs) {
                    // Addresses match ignoring case, and a device already collected is not added
                    // twice.
                    if (mac.equalsIgnoreCase(device.getAddress()) && !found.contains(device)) {
                        found.add((GenieBLEDevice) device);
                    }
                }
                // The scan stops early once every requested address is found; otherwise stopping
                // is left to the scanner's timeout.
                if (found.size() == macs.length) {
                    mBLEScanProxy.stopScan(this);
                }
            }

            @Override
            public void onStopScan() {
                // A partial result still succeeds: asking for three addresses and finding one
                // returns an array of one. Only finding none fails, with -5.
                if (found.isEmpty()) {
                    listener.onFailure(-5, "Scanning device failed");
                } else {
                    listener.onSuccess(found.toArray(new GenieBLEDevice[0]));
                }
            }
        }, timeoutMillis, mFactory);
    }
}
