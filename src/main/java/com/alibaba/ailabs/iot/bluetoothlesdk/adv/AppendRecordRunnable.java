/*
 * Adds a received record and its device to the receiver's report queue, and starts reporting when
 * the queue was idle.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

/**
 * 添加记录任务，加入上报队列
 */
public class AppendRecordRunnable implements Runnable {

    public final BluetoothDeviceWrapper device;
    public final byte[] record;
    public final GenieBLEAdvReceiver receiver;

    public AppendRecordRunnable(GenieBLEAdvReceiver receiver, byte[] record, BluetoothDeviceWrapper device) {
        this.receiver = receiver;
        this.record = record;
        this.device = device;
    }

    @Override
    public void run() {
        BleLog.debug(GenieBLEAdvReceiver.TAG, "Append new record");
        //1 添加到队列
        receiver.mToReportQueue.add(receiver.new ReportRecord(record, device));

        //如果之前队列空闲，就开始上报
        if (receiver.mToReportQueue.size() == 1) {
            // A size of 1 right after the add means the queue was empty, so no report is in
            // flight. Otherwise the report now running calls next() when it finishes.
            receiver.next();
        }
    }

}
