/*
 * Presenter contract for the home device deletion screen: bulk deletion of chosen devices and a
 * sub-device query for a gateway, both reporting to an IHomeDeleteView.
 */
package com.aliyun.iot.ilop.page.device.home.delete.presenter;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.view.IHomeDeleteView;
import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;

import java.util.List;

public abstract class IHomeDeletePresenter extends AbstractPresenter<IHomeDeleteView> {

    public abstract void deleteDeviceList(List<DeviceData> deviceDataList);

    public abstract void getSubDeviceList(DeviceData deviceData, int page, int size);
}
