/*
 * Callback receiving product info for a scanned QR code, or a failure message.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DistributionData;

public interface ScanQRCodeCallBack {

    void onScanQRCodeFilterSuccess(DistributionData data);

    void onScanQRCodeFilterFail(String msg);
}
