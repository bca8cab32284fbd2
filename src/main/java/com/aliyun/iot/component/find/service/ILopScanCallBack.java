package com.aliyun.iot.component.find.service;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/**
 * 扫描回调
 */

public interface ILopScanCallBack {

    /**
     * 扫描管理&过滤，回调[SDK用]
     *
     * @param data 过滤后的设备列表
     */
    void onScanFilterSuccess(List<DeviceFindData> data);

}
