/*
 * Cloud queries for a control group's local control info and a local group's paged device list,
 * answered through an IoTCallback.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;

public interface IRhythmModelModel {

    void controlgroupLocalcontrolinfoGet(String id,IoTCallback callback);

    void localgroupDeviceQuery (String id,int currentPage,int pageSize,IoTCallback callback);

}
