/*
 * Sends property changes to a panel device and signals control failures over EventBus.
 * setProperties runs on AsyncTask's shared thread pool and reads the device's cached TSL from
 * DeviceShadowMgr. If the TSL declares a CommonService service, it invokes that service with the
 * properties wrapped as a string argument. Otherwise it performs a plain property set. The
 * callback and extra data are passed to whichever device call is made.
 */
package com.aliyun.iot.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;

import de.greenrobot.event.EventBus;

public class DevicePropertiesUtils {
    public static final String TAG = "DevicePropertiesUtils";

    public static void controlFail() {
        ALog.d(TAG, "controlFail:");
        try {
            ILopScanEventMessage event = new ILopScanEventMessage();
            // Subscribers receive an ILopScanEventMessage with eventType 5; an exception while
            // posting is only logged.
            event.eventType = 5;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            ALog.d(TAG, "controlFail:" + e.getLocalizedMessage());
        }
    }

    public static void setProperties(PanelDevice device, String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        //{"items":{"DisplayOffWhenBrightnessOff":{"value":0}},"iotId":"...","skillId":"common"}
        ALog.d(TAG, "params:" + params + " iotid:" + device.getIotId());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            JSONObject tslJson = JSON.parseObject(DeviceShadowMgr.getInstance().getTsl(device.getIotId()));
            boolean supportAction = false;
            // The service is matched case-insensitively, so "commonservice" also counts. A missing
            // TSL, data object or services array leaves supportAction false, which leads to a
            // direct property set.
            if (null != tslJson) {
                JSONObject data = tslJson.getJSONObject("data");
                if (null != data) {
                    JSONArray services = data.getJSONArray("services");
                    if (null != services) {
                        for (int i = 0; i < services.size(); i++) {
                            JSONObject object = (JSONObject) services.get(i);
                            if (null != object) {
                                String identifier = object.getString("identifier");
                                if (!TextUtils.isEmpty(identifier) && identifier.equalsIgnoreCase("CommonService")) {
                                    supportAction = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            JSONObject paramsToJson = JSON.parseObject(params);
            JSON reportJson = paramsToJson.getJSONObject("items");
            String iotId = paramsToJson.getString("iotId");

            if (supportAction) {
                // For example, {"items":{"A":{"value":0}},"iotId":"x"} becomes an object with
                // iotId "x", identifier "CommonService", and args holding method 0, flag 0 and
                // params as the string {"A":{"value":0}}. Any other top-level field is kept.
                paramsToJson.remove("items");
                JSONObject args = new JSONObject();
                args.put("params", reportJson.toString());
                args.put("method", 0);
                args.put("flag", 0);
                paramsToJson.put("args", args);
                paramsToJson.put("identifier", "CommonService");
                device.invokeService(paramsToJson.toString(), callback, extraData);
            } else {
                // 不支持CommonService时直接设置属性
                device.setProperties(params, callback, extraData);
            }
        });
    }
}
