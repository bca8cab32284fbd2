package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

/**
 * The result of a status report to the cloud.
 */
public interface ReportResultCallback extends IActionListener<Boolean> {
}
