/*
 * Removes one device, identified by product key and device name, from the list of devices that
 * were offline during an OTA upgrade. The list is stored in preferences under KEY_OTA_OFFLINE.
 */
package com.aliyun.iot.utils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.ILog;

import java.util.List;

/**
 * ota升级设备不在线提醒辅助类
 * */
public class OtaOfflineHelper {
    /**
     * Preference key under which the offline device list is read and written.
     */
    public final static String KEY_OTA_OFFLINE="OTA_OFFLINE";
    public static String TAG="OtaOfflineHelper";

    public static void clearOtaOfflineInfo(String pk, String dn){
        try {
            //判断移除升级时离线设备
            List<OTADeviceSimpleInfo> offlineDevices=SpUtil.getForceList(AApplication.getInstance().getApplicationContext(), KEY_OTA_OFFLINE);
            for (OTADeviceSimpleInfo info : offlineDevices) {
                if (info.getPk().equals(pk)&&info.getDn().equals(dn)){
                    // Only the first match is removed. The break is needed because the for-each
                    // iterator must not advance after the list has been changed.
                    offlineDevices.remove(info);
                    break;
                }
            }
            // The list is written back even when nothing matched.
            SpUtil.putList(AApplication.getInstance().getApplicationContext(), KEY_OTA_OFFLINE,offlineDevices);
        }catch (Exception e){
            // Any exception, such as a stored entry with a null pk, is only logged, and the stored
            // list stays unchanged.
            ILog.e(TAG, "clearOtaOfflineInfo :" + e.getMessage());
        }
    }
}
