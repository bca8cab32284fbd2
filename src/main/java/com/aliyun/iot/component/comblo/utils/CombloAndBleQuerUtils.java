/*
 * Works out whether the device named by iotId is a Wi-Fi and BLE combo device and how far its
 * Wi-Fi provisioning has got, as 0 (not combo), 1 (not set), 2 (setting) or 3 (set).
 * querDeviceCombloType answers at once from DevService and gives 0 when anything is unknown. The
 * asynchronous path starts at querDeviceIsComble, which asks DeviceShadowMgr for the supported net
 * types and passes combo devices to querCombleWiFiStatus. That method reads the local shadow and
 * falls back to querCombleWiFiStatusByAPI when the shadow is empty or gives no status. Results
 * reach the caller through QuerDeviceCombleCallBack, and a null callback is skipped.
 */
package com.aliyun.iot.component.comblo.utils;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.sdk.log.ALog;

public class CombloAndBleQuerUtils {

    public static final String TAG = "CombloAndBleQuerUtils";

    /**
     * Holds the shared instance, which is created on the first getInstance call and returned by
     * every later one.
     */
    public static CombloAndBleQuerUtils combloAndBleQuerUtils;

    public static CombloAndBleQuerUtils getInstance() {
        if (combloAndBleQuerUtils == null) {
            combloAndBleQuerUtils = new CombloAndBleQuerUtils();
        }
        return combloAndBleQuerUtils;
    }

    /**
     * querSuccess carries the 0 to 3 code with the iotId that was queried. querFail carries no
     * detail, because the shadow manager's ErrorInfo is dropped.
     */
    public interface QuerDeviceCombleCallBack {
        void querSuccess(int combleType, String iotId);

        void querFail();
    }

    /**
     * 0:非组合设备
     * 1:组合设备未配网
     * 2:组合设备配网中
     * 3:组合设备配网成功
     */
    public int querDeviceCombloType(String iotId) {
        // A device that is not a combo returns 0 here without its Wi-Fi status being read.
        boolean deviceWifiAndBleCombo = DevService.isDeviceWifiAndBleCombo(iotId);
        if (deviceWifiAndBleCombo) {
            TmpEnum.DeviceWifiStatus tmpDeviceWifiStatus = DevService.getWifiStatus(iotId);
            if (tmpDeviceWifiStatus != null) {
                ALog.d(TAG, "querCombleWiFiStatus->" + tmpDeviceWifiStatus.getValue());
                // Matching is by getValue rather than by enum identity. For example, a Setting
                // status maps to 2, and a value equal to none of Set, Setting or NotSet maps to 0.
                if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue() == tmpDeviceWifiStatus.getValue()) {
                    return 3;
                } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue() == tmpDeviceWifiStatus.getValue()) {
                    return 2;
                } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet.getValue() == tmpDeviceWifiStatus.getValue()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // A combo device with no known status also gives 0, so this method cannot tell it
                // apart from a non-combo device; the asynchronous path requests the status
                // instead.
                return 0;
            }
        } else {
            return 0;
        }
    }

    public void querCombleWiFiStatus(String iotId, QuerDeviceCombleCallBack querDeviceCombleCallBack) {
        // The JSON is used only as a presence test and for logging; the status itself is read from
        // DevService.getWifiStatus.
        String deviceWifiStatusJson = DeviceShadowMgr.getInstance().getDeviceWifiStatus(iotId);
        if (!TextUtils.isEmpty(deviceWifiStatusJson)) {
            ALog.d(TAG, "device shadow deviceWifiStatusJson->" + deviceWifiStatusJson);
            TmpEnum.DeviceWifiStatus tmpDeviceWifiStatus = DevService.getWifiStatus(iotId);
            // A null status, like an empty shadow string, sends the query to
            // querCombleWiFiStatusByAPI instead of reporting a code.
            if (tmpDeviceWifiStatus != null) {
                ALog.d(TAG, "querCombleWiFiStatus->" + tmpDeviceWifiStatus.getValue());
                if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue() == tmpDeviceWifiStatus.getValue()) {
                    if (querDeviceCombleCallBack != null) {
                        querDeviceCombleCallBack.querSuccess(3, iotId);
                    }
                } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue() == tmpDeviceWifiStatus.getValue()) {
                    if (querDeviceCombleCallBack != null) {
                        querDeviceCombleCallBack.querSuccess(2, iotId);
                    }
                } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet.getValue() == tmpDeviceWifiStatus.getValue()) {
                    if (querDeviceCombleCallBack != null) {
                        querDeviceCombleCallBack.querSuccess(1, iotId);
                    }
                } else {
                    if (querDeviceCombleCallBack != null) {
                        querDeviceCombleCallBack.querSuccess(0, iotId);
                    }
                }
            }else{
                //端侧影子里面没有这个值,主动触发一个请求获取
                querCombleWiFiStatusByAPI(iotId, querDeviceCombleCallBack);
            }
        } else {
            //影子为空
            querCombleWiFiStatusByAPI(iotId, querDeviceCombleCallBack);
        }
    }

    /**
     * The anonymous listener captures iotId and the callback, so both parameters must stay
     * effectively final.
     */
    private void querCombleWiFiStatusByAPI(String iotId, QuerDeviceCombleCallBack querDeviceCombleCallBack) {
        ALog.d(TAG, "querCombleWiFiStatusByAPI iotid->" + iotId);
        DeviceShadowMgr.getInstance().getDeviceWifiStatus(iotId, new IProcessListener() {
            @Override
            public void onSuccess(Object data) {
                // The data argument is not read; once the request succeeds, the status is read
                // again from DevService.
                TmpEnum.DeviceWifiStatus tmpDeviceWifiStatus = DevService.getWifiStatus(iotId);
                if (tmpDeviceWifiStatus != null) {
                    ALog.d(TAG, "querCombleWiFiStatus->" + tmpDeviceWifiStatus.getValue());
                    if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue() == tmpDeviceWifiStatus.getValue()) {
                        if (querDeviceCombleCallBack != null) {
                            querDeviceCombleCallBack.querSuccess(3, iotId);
                        }
                    } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue() == tmpDeviceWifiStatus.getValue()) {
                        if (querDeviceCombleCallBack != null) {
                            querDeviceCombleCallBack.querSuccess(2, iotId);
                        }
                    } else if (TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet.getValue() == tmpDeviceWifiStatus.getValue()) {
                        if (querDeviceCombleCallBack != null) {
                            querDeviceCombleCallBack.querSuccess(1, iotId);
                        }
                    } else {
                        if (querDeviceCombleCallBack != null) {
                            querDeviceCombleCallBack.querSuccess(0, iotId);
                        }
                    }
                } else {
                    // A status that is still null after a successful request is turned into a
                    // failure, so the caller gets querFail and no further request is made.
                    onFail(null);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // The ErrorInfo, which is null when this is called from onSuccess, is not passed
                // on.
                if (querDeviceCombleCallBack != null) {
                    querDeviceCombleCallBack.querFail();
                }
            }
        });
    }


    /****
     * call back is
     * 0:非组合设备
     * 1:组合设备未配网
     * 2:组合设备配网中
     * 3:组合设备配网成功
     */
    public void querDeviceIsComble(String iotId, QuerDeviceCombleCallBack querDeviceCombleCallBack) {
        ALog.d(TAG, "do querDeviceIsComble iotid->" + iotId);
        // The result object is not read; the combo check that follows depends only on
        // DevService.isDeviceWifiAndBleCombo.
        DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(iotId, new IProcessListener() {
            @Override
            public void onSuccess(Object result) {
                boolean deviceWifiAndBleCombo = DevService.isDeviceWifiAndBleCombo(iotId);
                ALog.d(TAG, "iotid->" + iotId + " deviceWifiAndBleCombo->" + deviceWifiAndBleCombo);
                if (deviceWifiAndBleCombo) {
                    //查询配网信息
                    ALog.d(TAG, "quer wifi status");
                    // This may report straight from the local shadow or only after a second
                    // request, so the callback can arrive by either route.
                    querCombleWiFiStatus(iotId, querDeviceCombleCallBack);
                } else {
                    // A non-combo device reports 0 at once, with no Wi-Fi status query.
                    if (querDeviceCombleCallBack != null) {
                        querDeviceCombleCallBack.querSuccess(0, iotId);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // If the net types cannot be fetched, querFail is reported and the Wi-Fi status is
                // never queried.
                ALog.d(TAG, "querDeviceIsComble onFail iotid->" + iotId);
                if (querDeviceCombleCallBack != null) {
                    querDeviceCombleCallBack.querFail();
                }
            }
        });
    }

}
