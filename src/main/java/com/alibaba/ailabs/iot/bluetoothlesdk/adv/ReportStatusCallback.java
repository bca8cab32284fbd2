/*
 * Handles the network reply for one queued record. On both success and failure it adds the data to
 * the receiver's time-window cache, pops the queue head and calls next(), so the queue drains one
 * report at a time. Only success also stores the data among recently uploaded data and passes true
 * to the caller.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.ReportResultCallback;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import datasource.NetworkCallback;

public class ReportStatusCallback implements NetworkCallback<String> {
    public final ReportResultCallback callback;
    /**
     * Stored with the device address in the time-window cache on either outcome.
     */
    public final long timestamp;
    public final BluetoothDeviceWrapper device;
    public final GenieBLEAdvReceiver receiver;
    public final byte[] data;

    public ReportStatusCallback(GenieBLEAdvReceiver receiver, ReportResultCallback callback, byte[] data, BluetoothDeviceWrapper device, long timestamp) {
        this.receiver = receiver;
        this.callback = callback;
        this.data = data;
        this.device = device;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(String data1) {
        BleLog.debug(GenieBLEAdvReceiver.TAG, "reportDevicesStatus request success");
        // The caller is told before any cache or queue update.
        callback.onSuccess(true);
        //0 添加到最近上报的数据中
        receiver.appendToRecentlyUploadedDataArray(this.data);
        //2 添加到最近的时间窗口中
        receiver.appendToTimeWindowCache(device.getAddress(), data, timestamp);
        //3 上报成功，弹出队列中
        receiver.mToReportQueue.remove();
        //4 在从队里中获取元素
        receiver.next();
    }

    @Override
    public void onFailure(String code, String message) {
        BleLog.error(GenieBLEAdvReceiver.TAG, "reportDevicesStatus request failed, errorMessage: " + message);
        // The failure always goes out as -300 with the server message; the incoming code is not
        // passed on.
        callback.onFailure(-300, message);
        //2 添加到最近的时间窗口中
        receiver.appendToTimeWindowCache(device.getAddress(), data, timestamp);
        //3 上报失败，同样弹出队列
        receiver.mToReportQueue.remove();
        //4 在从队里中获取元素
        receiver.next();
    }
}
