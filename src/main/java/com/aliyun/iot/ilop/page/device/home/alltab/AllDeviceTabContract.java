/*
 * Defines the view and presenter pair for the all-devices tab; the presenter adds a query for all
 * of a home's devices and per-device updates for whole data, comble type or BLE scan flag keyed by
 * iotId.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.device.HomeDeviceContract;

public interface AllDeviceTabContract {

    interface View extends HomeDeviceContract.View {

    }

    interface Presenter extends HomeDeviceContract.Presenter<View> {

        void homeAllDeviceQuery(String homeId);

        void updataRoomDeviceList();

        void upDataDevice(DeviceData deviceData);

        void updataDeviceCombleType(String iotId,int comble);

        void updataDeviceBleScan(String iotId,boolean isScan);
    }
}
