/*
 * Callbacks the home-delete presenter uses to report sub-device query results and the combined
 * outcome of a batch deletion.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import java.util.List;

public interface IHomeDeleteView extends IBaseView {
    void getSubDeviceListSuccess(DeviceData deviceData, List<SubDeviceModel> subDeviceList);
    void getSubDeviceListFail(int code, String message);
    void deleteDeviceSuccess(List<DeviceData> successList);
    /**
     * successList holds the devices removed before the failure was reported.
     */
    void deleteDeviceFail(List<DeviceData> successList,String errorMsg);
}
