/*
 * Handles one queued notification on the executor thread and writes what it parses into
 * DeviceDataCenter. The topic picks the branch: local-network reachability, online status, changed
 * switch property values, Wi-Fi provisioning state mapped to a small code, or removal of a device
 * on an owner unbind. Unknown topics do nothing. Parse failures are caught or logged, so a bad
 * payload ends the task without affecting later queued tasks.
 */
package com.aliyun.iot.ilop.page.device.device;

import static com.aliyun.iot.ilop.page.device.device.DevicePanleEventCallBack.TAG;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

/**
 * Extends Thread, but DevicePanleEventCallBack passes it to ThreadPoolExecutor.execute, so run()
 * executes on the pool's worker thread. The name set in the constructor belongs only to this
 * unstarted Thread object.
 */
public class DevicePanleEventTask extends Thread {
    public String iotId;
    public String topic;
    public Object data;

    public DevicePanleEventTask(String iotId, String topic, Object data) {
        setName("DevicePanleEventTask");
        this.iotId = iotId;
        this.topic = topic;
        this.data = data;
    }

    @Override
    public void run() {
        super.run();

        // This topic and the status and properties topics are matched ignoring case; the Wi-Fi and
        // event topics further down use exact equals.
        if (topic.equalsIgnoreCase("BoneThingLocalConnectionChange")) {
            try {
                JSONObject json = JSON.parseObject(String.valueOf(data));
                if (null != json && json.containsKey("localConnectionState")) {
                    // getInteger returns an Integer. A present but null value throws on unboxing,
                    // and the catch below logs it.
                    int localConnectionState = json.getInteger("localConnectionState");
                    ALog.d(TAG, "localConnectionState->" + localConnectionState);
                    // Any value other than 1, such as 0 or 2, marks local access as unavailable.
                    if (localConnectionState == 1) { // 1代表处于局域网可寻址状态
                        // 设置局域网可用
                        DeviceDataCenter.getDeviceDataCenter().updateDeviceLocalStatus(iotId, true);
                    } else {
                        DeviceDataCenter.getDeviceDataCenter().updateDeviceLocalStatus(iotId, false);
                    }
                } else {
                    ALog.d(TAG, "json null |no localConnectionState");
                }
            } catch (Exception e) {
                ALog.e(TAG, " BoneThingLocalConnectionChange e ");
            }
        } else {
            if (topic.equalsIgnoreCase("/app/down/thing/status")) {

                /**
                 * {"iotId":"xxx","status":{"msg":"","subCode":"","value":1},"version":"1.0"}
                 */
                com.alibaba.fastjson.JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(String.valueOf(data));
                } catch (Exception e) {
                    ALog.e(TAG, "parseObject error: " + e.toString());
                }
                if (null != jsonObject) {
                    // Uses the iotId inside the payload, which shadows the field passed to the
                    // constructor.
                    String iotId = jsonObject.getString("iotId");
                    com.alibaba.fastjson.JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                    if (jsonObject1 != null) {
                        // getIntValue yields 0 when "value" is missing, so a status object without
                        // it is reported as 0.
                        int status = jsonObject1.getIntValue("value");
                        ALog.d(TAG, " updata device center status iotID:" + iotId + " value:" + status);
                        DeviceDataCenter.getDeviceDataCenter().upDataDeviceStatus(iotId, (status));
                    }
                }

            } else {

                if (topic.equalsIgnoreCase("/app/down/thing/properties")) {
                    ALog.e(TAG, "propertylist start");
                    com.alibaba.fastjson.JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(String.valueOf(data));
                    } catch (Exception e) {
                        ALog.e(TAG, "parseObject error: " + e.toString());
                    }
                    if (null != jsonObject) {
                        // As with status, the device is looked up by the payload's iotId, not the
                        // constructor field.
                        String iotId = jsonObject.getString("iotId");
                        com.alibaba.fastjson.JSONObject items = jsonObject.getJSONObject("items");
                        boolean group = false;
                        // Decides below whether a change is written as a group property or a
                        // device property.
                        if (jsonObject.containsKey("group")) {
                            group = jsonObject.getBoolean("group");
                        }
                        //判断是否需要在通知产品层
                        //判断属性是否发生了改变
                        //如果更改了需要通知产品层
                        //查询所有的开关类数据点
                        //查看数值是否有更改

                        BaseDeviceModel deviceModel = DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId(iotId);
                        // Only properties already in the stored model are checked; identifiers
                        // present in items but absent from the model are ignored. With no model or
                        // an empty list, the task returns before the end log.
                        if (deviceModel != null && deviceModel.getPropertyList() != null && !deviceModel.getPropertyList().isEmpty()) {
                            List<BaseDevicePropertyModel> baseDevicePropertyList = deviceModel.getPropertyList();
                            if (!baseDevicePropertyList.isEmpty()) {
                                for (BaseDevicePropertyModel model : baseDevicePropertyList) {
                                    if (model != null) {
                                        if (!TextUtils.isEmpty(model.getIdentifier())) {
                                            // Non-switch properties are never updated from this
                                            // topic.
                                            if (!SwitchManager.hasSwitchV1(model.getIdentifier())) {
                                                ALog.d(TAG, "continue " + model.getIdentifier());
                                                continue;
                                            }

                                            com.alibaba.fastjson.JSONObject value = items.getJSONObject(model.getIdentifier());
                                            if (value != null) {
                                                // The incoming number is compared as text with the
                                                // stored string value. For example, stored "1" and
                                                // incoming 1 are skipped as unchanged, while
                                                // incoming 0 triggers an update. A missing or null
                                                // "value" is skipped too.
                                                Integer data = value.getInteger("value");
                                                if (data == null || data.toString().equalsIgnoreCase(model.getValue())) {
                                                    ALog.w(TAG, " updata swtich continue:" + model.getIdentifier() + " value:" + data);
                                                    continue;
                                                } else {
                                                    ALog.d(TAG, "rupdata swtich iotid:" + iotId + " identifier:" + model.getIdentifier() + " value:" + data);
                                                    if (group) {
                                                        DeviceDataCenter.getDeviceDataCenter().upDataGroupProperty(iotId, model.getIdentifier(), data);
                                                    } else {
                                                        DeviceDataCenter.getDeviceDataCenter().upDataDeviceProperty(iotId, model.getIdentifier(), data);
                                                    }
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            ALog.d(TAG, "continue Identifier null");
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        } else {
                            ALog.e(TAG, "properties notify device or propertylist empty");
                            return;
                        }
                    }
                    ALog.e(TAG, "propertylist end");
                } else {
                    if (topic.equals("thing/wifi/status/notify")) {
                        try {
                            JSONObject json = JSON.parseObject(String.valueOf(data));
                            if (null != json && json.containsKey("iotId")) {
                                String iotId = json.getString("iotId");
                                // A missing "status" unboxes null and throws, which the catch
                                // below logs.
                                int wifiStatus = json.getInteger("status");
                                ALog.d(TAG, "iotID->" + iotId + " wifiStatus->" + wifiStatus);
                                // 配网状态映射: NotSet->1, Setting->2, Set->3, 其他->0
                                int res = 0;
                                if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet.getValue()) {
                                    res = 1;
                                } else if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue()) {
                                    res = 2;
                                } else if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue()) {
                                    res = 3;
                                }
                                DeviceDataCenter.getDeviceDataCenter().upDataDeviceCombleType(iotId, res);
                            } else {
                                ALog.d(TAG, "json null |no localConnectionState");
                            }
                        } catch (Exception e) {
                            ALog.e(TAG, " BoneThingLocalConnectionChange e ");
                        }
                    } else if (topic.equals("/app/down/_thing/event/notify")) {
                        try {
                            JSONObject json = JSON.parseObject(String.valueOf(data));
                            // Only awss.BindNotify events are acted on; any other event is only
                            // logged.
                            if (null != json && json.containsKey("identifier") && json.containsKey("value")
                                    && "awss.BindNotify".equals(json.getString("identifier"))) {
                                JSONObject values = json.getJSONObject("value");
                                if (values.containsKey("operation")) {
                                    String operation = values.getString("operation");
                                    // Removal needs all of operation "Unbind", owned equal to 1
                                    // and an iotId. The removed device is the iotId inside
                                    // "value", not the field.
                                    if ("Unbind".equals(operation) && values.containsKey("owned") && 1 == values.getIntValue("owned") && values.containsKey("iotId")) {
                                        ALog.d(TAG, "remove Device");
                                        DeviceDataCenter.getDeviceDataCenter().removeDevice(values.getString("iotId"));
                                    }
                                }
                            } else {
                                ALog.d(TAG, "json null |no localConnectionState");
                            }
                        } catch (Exception e) {
                            ALog.e(TAG, " BoneThingLocalConnectionChange e ");
                        }
                    }
                }
            }
        }
    }
}
