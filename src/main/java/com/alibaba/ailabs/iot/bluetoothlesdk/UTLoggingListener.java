package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.aisbase.utils.ut.UTUtil;

/**
 * Wraps an action listener with bus-info tracking under a category. Creating the wrapper records a
 * "start" event. Each result is forwarded to the wrapped listener, which may be null, and then an
 * "error" or "success" event is recorded through UTUtil.
 */
public class UTLoggingListener<T> implements IActionListener<T> {
    public IActionListener<T> listener;
    public BluetoothDeviceWrapper wrapper;
    public String category;

    /**
     * Static switch shared by all instances. When false, no events are recorded, but results still
     * reach the wrapped listener.
     */
    public static boolean enabled = true;

    public UTLoggingListener(IActionListener<T> listener, BluetoothDeviceWrapper wrapper, String category) {
        this.listener = listener;
        this.wrapper = wrapper;
        this.category = category;

        reportBusInfo(category, wrapper, "start", 0, "");
    }

    public final void reportBusInfo(String category, BluetoothDeviceWrapper wrapper, String action, int code, String desc) {
        if (enabled) {
            UTUtil.updateBusInfo(category, wrapper, action, code, desc);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }

        reportBusInfo(category, wrapper, "error", errorCode, errorMessage);
    }


    @Override
    public void onSuccess(T data) {
        if (listener != null) {
            listener.onSuccess(data);
        }

        reportBusInfo(category, wrapper, "success", 0, "");
    }
}
