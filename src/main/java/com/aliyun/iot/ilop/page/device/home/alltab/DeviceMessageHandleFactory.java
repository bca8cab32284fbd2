/*
 * Routes each DeviceCenterMessage to a handler chosen by its integer type from a static table
 * filled once when the class loads. Types with no entry, such as 4, are dropped silently, as are
 * calls with a null presenter or message.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

import java.util.HashMap;
import java.util.Map;

public class DeviceMessageHandleFactory {

    // DeviceCenterMessage type -> handler
    public static Map<Integer,IHandleMessage> mMap = new HashMap<Integer,IHandleMessage>();

    static {
        mMap.put(1, new DeviceStatusFactory());
        mMap.put(2, new DevicePropertyFactory());
        mMap.put(3, new DeviceAllDataFactory());
        mMap.put(5, new DeviceLocalStatusFactory());
        mMap.put(7, new DeviceCombleFactory());
        mMap.put(6, new DeviceIsBleScanFactory());
        mMap.put(8, new DevicePropetryRefreshFactory());
        mMap.put(16, new DeviceGroupControlFactory());

    }


    public static void handleMessage(DeviceCenterMessage message, AllDeviceTabContract.Presenter presenter) {
        if(presenter == null || message == null) {
            return;
        }

        // message.type is autoboxed for the lookup; supporting a new type takes one more put in
        // the static block above.
        IHandleMessage iHandleMessage = mMap.get(message.type);
        if (iHandleMessage != null) {
            iHandleMessage.handleMessage(presenter, message);
        }
    }

}
