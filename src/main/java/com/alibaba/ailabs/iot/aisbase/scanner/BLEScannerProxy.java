/*
 * Runs one scan per ILeScanCallback, keeping its platform scan callback and its timeout runnable
 * in two maps keyed by that callback. startScan registers both, tells the caller, posts the
 * timeout on the main thread and starts the scanner. stopScan, called by the caller or by the
 * timeout, removes both entries and undoes each step. Each result is parsed for AIS manufacturer
 * data, classed as beacon or basic, built by the caller's factory and then reported.
 */
package com.alibaba.ailabs.iot.aisbase.scanner;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanCallback;
import aisscanner.ScanResult;

/**
 * Scans for devices that advertise the AIS manufacturer data and reports each one, wrapped by
 * the caller's factory, until the scan is stopped or its time runs out.
 */
public class BLEScannerProxy {

    /** Mesh network PDUs carried in advertisements. */
    public interface IMeshNetworkPUDListener {
        void onMeshNetworkPDURecevied(ScanResult result);
    }

    /** Makes the device object of a found device. */
    public interface DeviceFactory {
        BluetoothDeviceWrapper create(ScanResult result, AISManufacturerADData adData, BluetoothDeviceSubtype subtype);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both maps are changed only under the proxy's lock, and always together.
     */
    private final Map<ILeScanCallback, ScanCallback> scans = new HashMap<>();
    private final Map<ILeScanCallback, Runnable> timeouts = new HashMap<>();

    public void startScan(final ILeScanCallback callback, long timeoutMillis, final DeviceFactory factory) {
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Advertisements without a scan record, or without valid AIS data, are skipped
                // silently.
                if (result.getScanRecord() == null) {
                    return;
                }
                AISManufacturerADData adData = AISManufacturerADData.parseFromBytes(
                        result.getScanRecord().getManufacturerSpecificData(AISManufacturerADData.COMPANY_ID));
                if (adData == null) {
                    return;
                }
                // Function mask bit 0 decides the subtype: set gives BEACON, clear gives BASIC.
                BluetoothDeviceSubtype subtype = adData.isBroadcastDevice() ? BluetoothDeviceSubtype.BEACON : BluetoothDeviceSubtype.BASIC;
                BluetoothDeviceWrapper device = factory.create(result, adData, subtype);
                // A factory may return null to filter a device out; nothing is reported then.
                if (device != null) {
                    // The parsed data is attached before reporting, so the callback can read the
                    // product id from the device.
                    device.setAisManufactureDataADV(adData);
                    callback.onAliBLEDeviceFound(device, subtype);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    // Batched results are replayed one at a time, with 1 passed as the callback
                    // type.
                    onScanResult(1, result);
                }
            }
        };
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                stopScan(callback);
            }
        };
        synchronized (this) {
            // A callback maps to at most one scan; starting again with the same callback
            // overwrites its entries.
            scans.put(callback, scanCallback);
            timeouts.put(callback, timeout);
        }
        callback.onStartScan();
        // The timeout runs on the main looper, so a timed-out stopScan and its onStopScan run on
        // the main thread whichever thread started the scan.
        handler.postDelayed(timeout, timeoutMillis);
        BluetoothLeScannerCompat.getScanner().startScan(scanCallback);
    }

    public void stopScan(ILeScanCallback callback) {
        ScanCallback scanCallback;
        Runnable timeout;
        synchronized (this) {
            scanCallback = scans.remove(callback);
            timeout = timeouts.remove(callback);
        }
        // An unknown or already stopped callback is ignored, so onStopScan is reported only once
        // per scan.
        if (scanCallback == null) {
            return;
        }
        // Cancels the pending timeout when the caller stops the scan; when the timeout itself is
        // running, this has no effect.
        handler.removeCallbacks(timeout);
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        callback.onStopScan();
    }
}
