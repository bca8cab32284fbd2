/*
 * Sets properties on a device group after checking the TSL cached for the group's main device in
 * DeviceShadowMgr. On AsyncTask's shared thread pool, it looks for a service identified as
 * CommonService. If one is present, the params' items are wrapped as a string argument and sent
 * through invokeGroupService. Otherwise the params go unchanged to setGroupProperties.
 */
package com.aliyun.iot.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;

public class GroupPropertiesUtils {


    private static final String TAG = "GroupPropertiesUtils";

    public static void setGroupProperties(PanelGroup group, String mainDevIotId, String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        ALog.d(TAG, "params:" + params + " mainDevIotId:" + mainDevIotId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Any exception, including a params parse failure, is printed and reported to the
            // callback as a failure.
            try {
                // Support is judged only from mainDevIotId's TSL. If that device has no cached
                // TSL, the direct property path is taken.
                JSONObject tslJson = JSON.parseObject(DeviceShadowMgr.getInstance().getTsl(mainDevIotId));
                boolean supportAction = false;
                if (null != tslJson) {
                    JSONObject data = tslJson.getJSONObject("data");
                    if (null != data) {
                        JSONArray services = data.getJSONArray("services");
                        if (null != services) {
                            for (int i = 0; i < services.size(); i++) {
                                JSONObject object = (JSONObject) services.get(i);
                                if (null != object) {
                                    String identifier = object.getString("identifier");
                                    // The identifier match ignores case, and the first matching
                                    // service ends the scan.
                                    if (!TextUtils.isEmpty(identifier) && identifier.equalsIgnoreCase("CommonService")) {
                                        supportAction = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (supportAction) {
                    // params are parsed only on this branch, so in the else branch they reach
                    // setGroupProperties exactly as given.
                    JSONObject paramsToJson = JSON.parseObject(params);
                    JSON reportJson = paramsToJson.getJSONObject("items");
                    paramsToJson.remove("items");
                    JSONObject args = new JSONObject();
                    // For example, items {"A":{"value":1}} becomes args.params holding that object
                    // as a JSON string, next to method 0 and flag 0. items is removed and
                    // identifier CommonService is added, while other top-level fields stay.
                    args.put("params", reportJson.toString());
                    args.put("method", 0);
                    args.put("flag", 0);
                    paramsToJson.put("args", args);
                    paramsToJson.put("identifier", "CommonService");
                    group.invokeGroupService(paramsToJson.toString(), callback, extraData);
                } else {// 不支持CommonService时直接设置属性
                    group.setGroupProperties(params, callback, extraData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onComplete(false, e.getMessage());
                }
            }
        });
    }
}
