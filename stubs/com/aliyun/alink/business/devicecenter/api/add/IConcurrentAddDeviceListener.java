// Stand-in for the device-center SDK's listener of several devices provisioned at once (mesh).
package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IConcurrentAddDeviceListener {
    void onPreCheck(DeviceInfo deviceInfo, boolean isPrepared, DCErrorCode errorCode);

    void onProvisionPrepare(DeviceInfo deviceInfo, int prepareType);

    void onProvisioning(DeviceInfo deviceInfo);

    void onProvisionStatus(DeviceInfo deviceInfo, ProvisionStatus status);

    void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode);
}
