package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.ReportResultCallback;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.bluetoothlesdk.plugin.BlePlugin;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.tg.utils.ConvertUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Reports the status records broadcast devices advertise to the cloud, one at a time and in
 * order. A record already uploaded, or seen from the same device within the time window, is
 * not reported again.
 */
public class GenieBLEAdvReceiver {
    public static final String TAG = "GenieBLEAdvReceiver";
    private static final int RECENT_SIZE = 20;
    private static final long TIME_WINDOW = 5000L;

    /** One record to report. */
    public class ReportRecord {
        public final byte[] data;
        public final BluetoothDeviceWrapper device;
        public final long timestamp;

        public ReportRecord(byte[] data, BluetoothDeviceWrapper device) {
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
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ReportResultCallback mReportCallback;

    public GenieBLEAdvReceiver(ReportResultCallback reportCallback) {
        this.mReportCallback = reportCallback;
    }

    /** A record a broadcast device advertised. */
    public void onRecordReceived(BluetoothDeviceWrapper device, byte[] record) {
        for (byte[] uploaded : mRecentlyUploaded) {
            if (Arrays.equals(uploaded, record)) {
                return;
            }
        }
        ReportRecord last = mTimeWindowCache.get(device.getAddress());
        if (last != null && Arrays.equals(last.data, record) && System.currentTimeMillis() - last.timestamp < TIME_WINDOW) {
            return;
        }
        mHandler.post(new AppendRecordRunnable(this, record, device));
    }

    /** Reports the record at the head of the queue. */
    public void next() {
        ReportRecord record = mToReportQueue.peek();
        if (record == null) {
            return;
        }
        BleLog.debug(TAG, "Report record of " + record.device.getAddress());
        String pid = record.device.getAisManufactureDataADV() == null ? "" : record.device.getAisManufactureDataADV().getPidStr();
        BlePlugin.getDeviceManager().reportDevicesStatus(pid, record.device.getAddress(),
                Collections.singletonList(new DeviceStatus(record.device.getAddress(), ConvertUtils.bytes2HexString(record.data), record.timestamp)),
                new ReportStatusCallback(this, mReportCallback, record.data, record.device, record.timestamp));
    }

    public void appendToRecentlyUploadedDataArray(byte[] data) {
        mRecentlyUploaded.addFirst(data);
        while (mRecentlyUploaded.size() > RECENT_SIZE) {
            mRecentlyUploaded.removeLast();
        }
    }

    public void appendToTimeWindowCache(String address, byte[] data, long timestamp) {
        mTimeWindowCache.put(address, new ReportRecord(data, null, timestamp));
    }
}
