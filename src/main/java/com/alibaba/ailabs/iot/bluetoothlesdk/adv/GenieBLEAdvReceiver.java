/*
 * Queues advertised status records and reports them one by one through the shared cloud data
 * source. Each result goes to a ReportStatusCallback, together with the caller's callback and the
 * record's data, device and time. The class also keeps the most recently uploaded payloads, newest
 * first, and the latest record for each address.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;


import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.ReportResultCallback;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.bluetoothlesdk.plugin.BlePlugin;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.tg.utils.ConvertUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Reports the status records broadcast devices advertise to the cloud, one at a time and in
 * order, and remembers the records uploaded.
 */
public class GenieBLEAdvReceiver {
    public static final String TAG = "GenieBLEAdvReceiver";
    private static final int RECENT_SIZE = 20;

    /** One record to report. */
    public class ReportRecord {
        public final byte[] data;
        public final BluetoothDeviceWrapper device;
        public final long timestamp;

        public ReportRecord(byte[] data, BluetoothDeviceWrapper device) {
            // Stamps the record with the current time.
            this(data, device, System.currentTimeMillis());
        }

        public ReportRecord(byte[] data, BluetoothDeviceWrapper device, long timestamp) {
            this.data = data;
            this.device = device;
            this.timestamp = timestamp;
        }
    }

    public final Queue<ReportRecord> mToReportQueue = new LinkedList<>();
    private final LinkedList<byte[]> mRecentlyUploaded = new LinkedList<>();
    private final Map<String, ReportRecord> mTimeWindowCache = new HashMap<>();
    private final ReportResultCallback mReportCallback;

    public GenieBLEAdvReceiver(ReportResultCallback reportCallback) {
        this.mReportCallback = reportCallback;
    }

    /** Reports the record at the head of the queue. */
    public void next() {
        // The record is only peeked, so it stays at the head of the queue while its report is in
        // flight. next() never removes it, so a second call before anything else removes it
        // reports the same record again.
        ReportRecord record = mToReportQueue.peek();
        if (record == null) {
            return;
        }
        BleLog.debug(TAG, "Report record of " + record.device.getAddress());
        // Without AIS manufacturer data, the pid falls back to an empty string instead of failing.
        String pid = record.device.getAisManufactureDataADV() == null ? "" : record.device.getAisManufactureDataADV().getPidStr();
        // The status is sent as one DeviceStatus, with the data as hex and the record's own
        // timestamp rather than the time of reporting.
        BlePlugin.getDeviceManager().reportDevicesStatus(pid, record.device.getAddress(),
                Collections.singletonList(new DeviceStatus(record.device.getAddress(), ConvertUtils.bytes2HexString(record.data), record.timestamp)),
                new ReportStatusCallback(this, mReportCallback, record.data, record.device, record.timestamp));
    }

    public void appendToRecentlyUploadedDataArray(byte[] data) {
        // Kept newest first with at most 20 entries: the 21st payload pushes out the oldest.
        mRecentlyUploaded.addFirst(data);
        while (mRecentlyUploaded.size() > RECENT_SIZE) {
            mRecentlyUploaded.removeLast();
        }
    }

    public void appendToTimeWindowCache(String address, byte[] data, long timestamp) {
        // One record per address; a newer call replaces the older record, and the stored record
        // carries no device.
        mTimeWindowCache.put(address, new ReportRecord(data, null, timestamp));
    }
}
