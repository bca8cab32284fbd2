/*
 * Loads, updates and deletes an existing automation scene for an edit screen, turning the server's
 * JSON into action, condition and trigger model objects and back. getAutomationInfo fills the
 * inherited tcaActionList and tcaConditionOrTriggerList. It reads one of two JSON layouts
 * depending on sceneType, sets tcaType, and reports to the view whether the actions are all
 * invalid, partly invalid or fine. saveAutomation sends what the inherited saveAndcheck builds
 * from those lists. setScene must come before delAutomation and before a load's response arrives,
 * because both read the stored scene.
 */
package com.aliyun.iot.ilop.page.scene.edit.automation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.create.automation.AbstractCreateAutomationPresenter;
import com.aliyun.iot.ilop.page.scene.data.ConditionTimeRange;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.Map;

/**
 * Extends the create-automation presenter so editing reuses its model lists, tcaType and
 * saveAndcheck, adding only the load, update, delete and TSL calls an existing scene needs.
 */
public class EditAutomationPresenter extends AbstractCreateAutomationPresenter<EditAutomationContract.View> implements EditAutomationContract.Presenter {


    /**
     * Log tag used when a parsed action or condition throws and is skipped.
     */
    public static final String TAG = "EditAutomationPresenter";
    /**
     * Set to true when at least one parsed action has status "1". It starts false and this class
     * only ever sets it to true. If it is still false at the end of a load, the view is told every
     * action is invalid.
     */
    public boolean isAllActionHsValid = false;
    /**
     * Set to true when at least one parsed action has a status other than "1". Together with the
     * flag above it chooses between allActionInvalid and automationInvalid.
     */
    public boolean isOneActionHsInvalid = false;

    /**
     * Binds the presenter to its view in both directions, so the view can call back into delete,
     * load and save.
     */
    public EditAutomationPresenter(EditAutomationContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void delAutomation() {
        // Deletes the scene stored by setScene, so setScene must be called first. Only code 200
        // counts as success; any other code passes the server's message to the view, and a
        // transport failure passes null.
        IntelligenceRepository.getInstance().deleteScene(scene.id, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.code == 200) {
                    // Repository callbacks are moved onto the UI thread, and the view is checked
                    // for null there before each use.
                    ThreadTools.runOnUiThread(() -> {
                        if (view != null) {
                            view.delAutomationSuccess();
                        }
                    });
                } else {
                    ThreadTools.runOnUiThread(() -> {
                        if (view != null) {
                            view.delAutomationFail(responseModel.message);
                        }
                    });
                }
            }

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(() -> {
                    if (view != null) {
                        view.delAutomationFail(null);
                    }
                });
            }
        });

    }

    @Override
    public void getAutomationInfo(String id, boolean personalHome) {
        // A personal home sends no version flag; any other home sends "1".
        String versionFlag = personalHome ? null : "1";
        IntelligenceRepository.getInstance().getSceneInfo(id, versionFlag, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Only a 200 response with data is parsed. Any other response, like a transport
                // failure, ends in getAutomationInfoFail.
                if (responseModel.code == 200 && responseModel.data != null) {
                    // The data is parsed from its string form so it can be read as a fastjson
                    // object.
                    JSONObject jsonObject = JSON.parseObject(responseModel.data.toString());
                    JSONArray saveActionArray = null;
                    if (null != jsonObject) {
                        // actionsJson is used when both keys exist. With neither key no actions
                        // are read, and the action flags keep whatever values they already had.
                        if (jsonObject.containsKey("actionsJson")) {
                            saveActionArray = jsonObject.getJSONArray("actionsJson");
                        } else if (jsonObject.containsKey("actions")) {
                            saveActionArray = jsonObject.getJSONArray("actions");
                        }
                    }
                    // An empty or missing action array adds nothing, so unless an earlier load set
                    // it, isAllActionHsValid stays false and the load ends with allActionInvalid.
                    if (null != saveActionArray && saveActionArray.size() > 0) {
                        for (int it = 0; it < saveActionArray.size(); it++) {
                            // Each element is parsed on its own, and a null result is skipped.
                            JSONObject actionMap = JSON.parseObject(saveActionArray.getString(it));
                            if (actionMap == null) {
                                continue;
                            }
                            String uri = actionMap.getString("uri");
                            String status = actionMap.getString("status");
                            // The try covers one action. A missing uri, status or params throws,
                            // is logged, and only that action is skipped; a flag set before the
                            // throw stays set.
                            try {
                                // This exact uri must be tested before the contains("device")
                                // branch below, which would otherwise take it as a property
                                // action.
                                if (uri.equals("action/device/invokeService")) {
                                    DeviceServiceAction deviceServiceAction = new DeviceServiceAction();
                                    deviceServiceAction.setUri(uri);
                                    deviceServiceAction.setStatus(status);
                                    // Example: two actions with statuses "1" then "2" set both
                                    // flags, which ends the load with automationInvalid.
                                    if (status.equals("1")) {
                                        isAllActionHsValid = true;
                                    } else {
                                        isOneActionHsInvalid = true;
                                    }
                                    JSONObject params = actionMap.getJSONObject("params");
                                    deviceServiceAction.setDeviceName(params.getString("deviceName"));
                                    deviceServiceAction.setNickName(params.getString("deviceNickName"));
                                    deviceServiceAction.setProductKey(params.getString("productKey"));
                                    deviceServiceAction.setIotId(params.getString("iotId"));
                                    deviceServiceAction.setIdentifier(params.getString("serviceName"));
                                    deviceServiceAction.setIdentifierName(params.getString("localizedServiceName"));
                                    deviceServiceAction.setImageUrl(params.getString("productImage"));
                                    // serviceArgs is read as a map from argument name to value.
                                    deviceServiceAction.setParams(params.getObject("serviceArgs", Map.class));
                                    // Service actions get propertyType 2, set-property actions 1
                                    // and event conditions 3.
                                    deviceServiceAction.setPropertyType(2);
                                    tcaActionList.add(deviceServiceAction);
                                } else if (uri.contains("device")) {
                                    DevicePropertyAction devicePropertyAction = new DevicePropertyAction();
                                    devicePropertyAction.setUri(uri);
                                    devicePropertyAction.setStatus(status);
                                    if (status.equals("1")) {
                                        isAllActionHsValid = true;
                                    } else {
                                        isOneActionHsInvalid = true;
                                    }
                                    JSONObject params = actionMap.getJSONObject("params");
                                    devicePropertyAction.setPropertyName(params.getString("propertyName"));
                                    devicePropertyAction.setDeviceName(params.getString("deviceName"));
                                    devicePropertyAction.setNickName(params.getString("deviceNickName"));
                                    devicePropertyAction.setIotId(params.getString("iotId"));
                                    devicePropertyAction.setIdentifier(params.getString("propertyName"));
                                    // Missing localized names and value descriptions become empty
                                    // strings, not null.
                                    if (params.containsKey("localizedPropertyName")) {
                                        devicePropertyAction.setIdentifierName(params.getString("localizedPropertyName"));
                                    } else {
                                        devicePropertyAction.setIdentifierName("");
                                    }
                                    if (params.containsKey("localizedCompareValueName")) {
                                        devicePropertyAction.setValueDescription(params.getString("localizedCompareValueName"));
                                    } else {
                                        devicePropertyAction.setValueDescription("");
                                    }
                                    devicePropertyAction.setImageUrl(params.getString("productImage"));
                                    // Without compareType the comparison falls back to "==".
                                    if (params.containsKey("compareType")) {
                                        devicePropertyAction.setCompareSymbol(params.getString("compareType"));
                                    } else {
                                        devicePropertyAction.setCompareSymbol("==");
                                    }
                                    devicePropertyAction.setValue(params.getString("propertyValue"));
                                    if (uri.equals("action/device/setProperty")) {
                                        devicePropertyAction.setPropertyType(1);
                                        // When the key is absent no delay is set; when present it
                                        // is read as an int.
                                        if (params.containsKey("delayedExecutionSeconds")) {
                                            devicePropertyAction.setDelayedExecutionSeconds(params.getIntValue("delayedExecutionSeconds"));
                                        }
                                    }
                                    tcaActionList.add(devicePropertyAction);
                                } else if (uri.equals("action/mq/send")) {
                                    JSONObject params = actionMap.getJSONObject("params");
                                    String msgTag = params.getString("msgTag");
                                    if (!TextUtils.isEmpty(msgTag) && "IlopBusiness_CustomMsg".equals(msgTag)) {
                                        if (status.equals("1")) {
                                            isAllActionHsValid = true;
                                        } else {
                                            isOneActionHsInvalid = true;
                                        }
                                        SmsAction smsAction = new SmsAction();
                                        // The SMS text comes from customData.message. A missing
                                        // customData throws, so this action is skipped, but the
                                        // flag above is already set.
                                        JSONObject customData = params.getJSONObject("customData");
                                        smsAction.setSmsContent(customData.getString("message"));
                                        smsAction.setUri(uri);
                                        tcaActionList.add(smsAction);
                                    }
                                } else if (uri.equals("action/scene/trigger")) {
                                    SceneAction sceneAction = new SceneAction();
                                    sceneAction.setUri(uri);
                                    JSONObject params = actionMap.getJSONObject("params");
                                    // The status is recomputed. A valid key gives "1" for true and
                                    // "2" for false. Without valid, a missing name forces "2";
                                    // otherwise the action's own status is kept. Example:
                                    // {valid:false, name:"Home"} gives "2".
                                    if (params.containsKey("valid")) {
                                        boolean valid = params.getBoolean("valid");
                                        if (valid) {
                                            status = "1";
                                        } else {
                                            status = "2";
                                        }
                                    } else {
                                        if (!params.containsKey("name")) {
                                            status = "2";
                                        }
                                    }
                                    // The recomputed status, not the one read from the action map,
                                    // decides which flag is set.
                                    sceneAction.setStatus(status);
                                    if (status.equals("1")) {
                                        isAllActionHsValid = true;
                                    } else {
                                        isOneActionHsInvalid = true;
                                    }
                                    sceneAction.setIcon(params.getString("icon"));
                                    sceneAction.setColor(params.getString("iconColor"));
                                    sceneAction.setSceneId(params.getString("sceneId"));
                                    sceneAction.setName(params.getString("name"));
                                    tcaActionList.add(sceneAction);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ALog.d(TAG, e.toString());
                            }
                        }
                    }
                    // sceneType chooses the condition layout. Any non-empty value other than IFTTT
                    // takes the caConditions branch; an empty value or IFTTT takes the
                    // conditionsJson/triggersJson branch.
                    String sceneType = jsonObject.getString("sceneType");
                    //sceneType可以识别的情况下走新协议
                    if (!TextUtils.isEmpty(sceneType) && !sceneType.equals("IFTTT")) {
                        // mode "all" gives 65584; any other value, including a missing mode, gives
                        // 65585.
                        String relation = jsonObject.getString("mode");
                        if ("all".equals(relation)) {
                            tcaType = 65584;
                        } else {
                            tcaType = 65585;
                        }
                        // caConditionsJson is used when both keys exist. An empty or missing
                        // string leaves the array null, so no conditions are added.
                        String persistenceString = "";
                        if (jsonObject.containsKey("caConditionsJson")) {
                            persistenceString = jsonObject.getString("caConditionsJson");
                        } else if (jsonObject.containsKey("caConditions")) {
                            persistenceString = jsonObject.getString("caConditions");
                        }
                        JSONArray persistenceArray = null;
                        if (!TextUtils.isEmpty(persistenceString)) {
                            persistenceArray = JSON.parseArray(persistenceString);
                        }
                        if (null != persistenceArray && persistenceArray.size() > 0) {
                            for (int i = 0; i < persistenceArray.size(); i++) {
                                // Each condition has its own try, so one bad entry is logged and
                                // skipped while the rest still load.
                                try {
                                    JSONObject data = JSON.parseObject(persistenceArray.getString(i));
                                    String uri = data.getString("uri");
                                    String status = data.getString("status");
                                    if (uri.equals("condition/timeRange")) {
                                        // A time range is bound to ConditionTimeRange and
                                        // converted to a cron string by Util.timeRangeToCron,
                                        // keeping its time zone, so the list holds it in the same
                                        // cron form as a timer.
                                        ConditionTimeRange conditionTimeRange = data.getObject("params", ConditionTimeRange.class);
                                        String cron = Util.timeRangeToCron(conditionTimeRange);
                                        TimePeriodAction timePeriodAction = new TimePeriodAction();
                                        timePeriodAction.setCron(cron);
                                        timePeriodAction.setTimezoneID(conditionTimeRange.getTimezoneID());
                                        timePeriodAction.setUri(uri);
                                        tcaConditionOrTriggerList.add(timePeriodAction);
                                    } else if (uri.equals("condition/timer")) {
                                        // A timer already carries cron, timezoneID and cronType,
                                        // which are copied without conversion.
                                        JSONObject params = data.getJSONObject("params");
                                        TimeAction timePeriodAction = new TimeAction();
                                        timePeriodAction.setCron(params.getString("cron"));
                                        timePeriodAction.setTimezoneID(params.getString("timezoneID"));
                                        timePeriodAction.setCronType(params.getString("cronType"));
                                        timePeriodAction.setUri(uri);
                                        tcaConditionOrTriggerList.add(timePeriodAction);
                                    } else if (uri.equals("condition/device/property") || uri.equals("condition/device/event")) {
                                        JSONObject params = data.getJSONObject("params");
                                        DevicePropertyAction devicePropertyAction = new DevicePropertyAction();
                                        devicePropertyAction.setStatus(status);
                                        devicePropertyAction.setIotId(params.getString("iotId"));
                                        devicePropertyAction.setDeviceName(params.getString("deviceName"));
                                        devicePropertyAction.setProductKey(params.getString("productKey"));
                                        devicePropertyAction.setNickName(params.getString("deviceNickName"));
                                        if (params.containsKey("localizedPropertyName")) {
                                            devicePropertyAction.setIdentifierName(params.getString("localizedPropertyName"));
                                        } else {
                                            devicePropertyAction.setIdentifierName("");
                                        }
                                        if (params.containsKey("localizedCompareValueName")) {
                                            devicePropertyAction.setValueDescription(params.getString("localizedCompareValueName"));
                                        } else {
                                            devicePropertyAction.setValueDescription("");
                                        }
                                        devicePropertyAction.setIdentifier(params.getString("propertyName"));
                                        if (params.containsKey("propertyValue")) {
                                            devicePropertyAction.setValue(params.getString("propertyValue"));
                                        } else {
                                            devicePropertyAction.setValue(params.getString("compareValue"));
                                        }
                                        if (params.containsKey("compareType")) {
                                            devicePropertyAction.setCompareSymbol(params.getString("compareType"));
                                        } else {
                                            devicePropertyAction.setCompareSymbol("==");
                                        }
                                        // eventCode is copied for both uris and is null when the
                                        // params lack it.
                                        devicePropertyAction.setEventCode(params.getString("eventCode"));
                                        devicePropertyAction.setImageUrl(params.getString("productImage"));
                                        if (uri.equals("condition/device/property")) {
                                            devicePropertyAction.setPropertyType(1);
                                        } else {
                                            devicePropertyAction.setPropertyType(3);
                                        }
                                        devicePropertyAction.setUri(uri);
                                        tcaConditionOrTriggerList.add(devicePropertyAction);
                                    } else if (data.getString("uri").equals("condition/ilop/weather/sunstatus")) {
                                        // Weather conditions are built by binding the params
                                        // object straight to the action class; the uri is then set
                                        // separately.
                                        TCA clazz = JSON.parseObject(data.getJSONObject("params").toJSONString(), AtmosphereSunAction.class);
                                        ((AtmosphereSunAction) clazz).setUri(data.getString("uri"));
                                        tcaConditionOrTriggerList.add(clazz);
                                    } else if (data.getString("uri").equals("condition/ilop/weather/humidity")) {
                                        TCA clazz = JSON.parseObject(data.getJSONObject("params").toJSONString(), AtmosphereHumidityAction.class);
                                        ((AtmosphereHumidityAction) clazz).setUri(data.getString("uri"));
                                        tcaConditionOrTriggerList.add(clazz);
                                    } else if (data.getString("uri").equals("condition/ilop/weather/temperature")) {
                                        TCA clazz = JSON.parseObject(data.getJSONObject("params").toJSONString(), AtmosphereTemperatureAction.class);
                                        ((AtmosphereTemperatureAction) clazz).setUri(data.getString("uri"));
                                        tcaConditionOrTriggerList.add(clazz);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ALog.e(TAG, e.toString());
                                }
                            }

                        }
                    } else {
                        // The IFTTT or untyped layout stores conditions and triggers as JSON
                        // strings, each an object with an items array. A missing string parses to
                        // null and is skipped by the null check.
                        String conditionsJson = jsonObject.getString("conditionsJson");
                        JSONObject conditions = JSON.parseObject(conditionsJson);
                        // isSetTm marks a time-range condition, isSetTs a timer condition or timer
                        // trigger, and existPTorETCondition any recognized condition. They drive
                        // the tcaType choice and the time-range removal below.
                        boolean isSetTm = false;
                        boolean isSetTs = false;
                        boolean existPTorETCondition = false;
                        if (null != conditions) {
                            JSONArray conditionItems = conditions.getJSONArray("items");
                            if (null != conditionItems && conditionItems.size() > 0) {
                                // Unlike the loop in the other layout, these items are not wrapped
                                // in a try, so a missing uri or params throws out of onSuccess
                                // before the view is told anything.
                                for (int j = 0; j < conditionItems.size(); j++) {
                                    JSONObject condition = conditionItems.getJSONObject(j);
                                    String uri = condition.getString("uri");
                                    String status = condition.getString("status");

                                    // In this layout the time range already carries cron and
                                    // cronType, so they are copied with no conversion.
                                    if (uri.equals("condition/timeRange")) {
                                        existPTorETCondition = true;
                                        JSONObject params = condition.getJSONObject("params");
                                        TimePeriodAction timePeriodAction = new TimePeriodAction();
                                        timePeriodAction.setCron(params.getString("cron"));
                                        timePeriodAction.setTimezoneID(params.getString("timezoneID"));
                                        timePeriodAction.setCronType(params.getString("cronType"));
                                        timePeriodAction.setUri(uri);
                                        tcaConditionOrTriggerList.add(timePeriodAction);
                                        isSetTm = true;
                                    } else if (uri.equals("condition/timer")) {
                                        existPTorETCondition = true;
                                        JSONObject params = condition.getJSONObject("params");
                                        TimeAction timePeriodAction = new TimeAction();
                                        timePeriodAction.setCron(params.getString("cron"));
                                        timePeriodAction.setTimezoneID(params.getString("timezoneID"));
                                        timePeriodAction.setCronType(params.getString("cronType"));
                                        timePeriodAction.setUri(uri);
                                        tcaConditionOrTriggerList.add(timePeriodAction);
                                        isSetTs = true;
                                    } else if (uri.equals("condition/device/property")) {
                                        existPTorETCondition = true;
                                        JSONObject params = condition.getJSONObject("params");
                                        DevicePropertyAction devicePropertyAction = new DevicePropertyAction();
                                        devicePropertyAction.setStatus(status);
                                        devicePropertyAction.setUri(uri);
                                        devicePropertyAction.setIotId(params.getString("iotId"));
                                        devicePropertyAction.setDeviceName(params.getString("deviceName"));
                                        devicePropertyAction.setProductKey(params.getString("productKey"));
                                        devicePropertyAction.setNickName(params.getString("deviceNickName"));
                                        devicePropertyAction.setIdentifier(params.getString("propertyName"));
                                        if (params.containsKey("propertyValue")) {
                                            devicePropertyAction.setValue(params.getString("propertyValue"));
                                        } else {
                                            devicePropertyAction.setValue(params.getString("compareValue"));
                                        }
                                        if (params.containsKey("localizedPropertyName")) {
                                            devicePropertyAction.setIdentifierName(params.getString("localizedPropertyName"));
                                        } else {
                                            devicePropertyAction.setIdentifierName("");
                                        }
                                        if (params.containsKey("localizedCompareValueName")) {
                                            devicePropertyAction.setValueDescription(params.getString("localizedCompareValueName"));
                                        } else {
                                            devicePropertyAction.setValueDescription("");
                                        }
                                        // compareType is copied as is, with no "==" fallback, so
                                        // it is null when absent.
                                        devicePropertyAction.setCompareSymbol(params.getString("compareType"));
                                        devicePropertyAction.setImageUrl(params.getString("productImage"));
                                        devicePropertyAction.setPropertyType(1);
                                        tcaConditionOrTriggerList.add(devicePropertyAction);
                                    }
                                }

                            }
                        }
                        // Triggers are read the same way as conditions but into the same list, so
                        // the list mixes both.
                        JSONObject triggers = JSON.parseObject(jsonObject.getString("triggersJson"));
                        boolean existPTorETTrigger1 = false;
                        if (null != triggers) {
                            JSONArray triggerItems = triggers.getJSONArray("items");
                            if (null != triggerItems && triggerItems.size() > 0) {
                                for (int j = 0; j < triggerItems.size(); j++) {
                                    JSONObject condition = triggerItems.getJSONObject(j);
                                    String uri = condition.getString("uri");
                                    String status = condition.getString("status");
                                    // Only trigger/timer and trigger/device/property are kept;
                                    // other trigger uris are ignored.
                                    if (uri.equals("trigger/timer")) {
                                        existPTorETTrigger1 = true;
                                        JSONObject params = condition.getJSONObject("params");
                                        TimeAction timePeriodAction = new TimeAction();
                                        timePeriodAction.setCron(params.getString("cron"));
                                        timePeriodAction.setTimezoneID(params.getString("timezoneID"));
                                        timePeriodAction.setCronType(params.getString("cronType"));
                                        // Triggers are stored under condition uris, so a timer
                                        // trigger and a timer condition look alike in the list.
                                        timePeriodAction.setUri("condition/timer");
                                        tcaConditionOrTriggerList.add(timePeriodAction);
                                        isSetTs = true;
                                    } else if (uri.equals("trigger/device/property")) {
                                        existPTorETTrigger1 = true;
                                        JSONObject params = condition.getJSONObject("params");
                                        DevicePropertyAction devicePropertyAction = new DevicePropertyAction();
                                        devicePropertyAction.setStatus(status);
                                        // A property trigger is likewise stored as
                                        // condition/device/property with propertyType 1.
                                        devicePropertyAction.setUri("condition/device/property");
                                        devicePropertyAction.setIotId(params.getString("iotId"));
                                        devicePropertyAction.setDeviceName(params.getString("deviceName"));
                                        devicePropertyAction.setProductKey(params.getString("productKey"));
                                        devicePropertyAction.setNickName(params.getString("deviceNickName"));
                                        devicePropertyAction.setIdentifier(params.getString("propertyName"));
                                        if (params.containsKey("propertyValue")) {
                                            devicePropertyAction.setValue(params.getString("propertyValue"));
                                        } else {
                                            devicePropertyAction.setValue(params.getString("compareValue"));
                                        }
                                        if (params.containsKey("localizedPropertyName")) {
                                            devicePropertyAction.setIdentifierName(params.getString("localizedPropertyName"));
                                        } else {
                                            devicePropertyAction.setIdentifierName("");
                                        }
                                        if (params.containsKey("localizedCompareValueName")) {
                                            devicePropertyAction.setValueDescription(params.getString("localizedCompareValueName"));
                                        } else {
                                            devicePropertyAction.setValueDescription("");
                                        }
                                        devicePropertyAction.setCompareSymbol(params.getString("compareType"));
                                        devicePropertyAction.setImageUrl(params.getString("productImage"));
                                        devicePropertyAction.setPropertyType(1);
                                        tcaConditionOrTriggerList.add(devicePropertyAction);
                                    }
                                }
                            }
                        }
                        // Example: one trigger/timer and no recognized condition gives 65585; the
                        // same trigger plus a timeRange condition, or nothing at all, gives 65584.
                        if (existPTorETTrigger1 && !existPTorETCondition) {
                            tcaType = 65585;
                        } else {
                            tcaType = 65584;
                        }
                        //同时有时间段和定时时，去掉时间段
                        if (isSetTm && isSetTs) {
                            // Only the first TimePeriodAction is removed, and the break ends the
                            // loop right after removal, so the shifted indexes are never read.
                            for (int i = 0; i < tcaConditionOrTriggerList.size(); i++) {
                                if (tcaConditionOrTriggerList.get(i) instanceof TimePeriodAction) {
                                    tcaConditionOrTriggerList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // The view always receives getAutomationInfoSuccess first, then at most one
                    // state call. No status "1" action gives allActionInvalid. Otherwise, any
                    // other status gives automationInvalid. Otherwise, an invalid scene with a
                    // non-empty catalogId also gives automationInvalid.
                    if (!isAllActionHsValid) {
                        ThreadTools.runOnUiThread(() -> {
                            view.getAutomationInfoSuccess();
                            view.allActionInvalid();
                        });
                    } else if (isOneActionHsInvalid) {
                        ThreadTools.runOnUiThread(() -> {
                            view.getAutomationInfoSuccess();
                            view.automationInvalid();
                        });

                    } else if (!scene.valid && !TextUtils.isEmpty(scene.catalogId)) {
                        ThreadTools.runOnUiThread(() -> {
                            view.getAutomationInfoSuccess();
                            view.automationInvalid();
                        });
                    } else {
                        ThreadTools.runOnUiThread(() -> {
                            view.getAutomationInfoSuccess();
                        });
                    }
                } else {
                    ThreadTools.runOnUiThread(() -> {
                        if (view != null) {
                            view.getAutomationInfoFail();
                        }
                    });
                }
            }

            @Override
            public void onFail(Exception exception) {
                ThreadTools.runOnUiThread(() -> {
                    if (view != null) {
                        view.getAutomationInfoFail();
                    }
                });
            }
        });
    }

    @Override
    public void getDeviceTsl(String iotId, int propertyType) {
        view.showLoading();
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, propertyType, new IoTCallbackAdapter<ThingAbilityWithTslResponse>(Util.getApplication()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                // The adapter's own failure handling runs first, then the view is told.
                super.onFailureOverrideThis(e);
                view.getDeviceTslFail();
            }

            @Override
            public void onResponse(ThingAbilityWithTslResponse tslResponse) {
                view.getDeviceTslSuccess(tslResponse, propertyType);
            }
        });
    }

    @Override
    public void saveAutomation() {
        IntelligenceInfo intelligenceInfo = saveAndcheck();
        if (null != intelligenceInfo) {
            view.showLoading();
            IntelligenceRepository.getInstance().updateScene(intelligenceInfo, new IIntelligenceCallback() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // Code 200 is success. Other codes pass localizedMsg to the view (delete
                    // passes message instead), and a transport failure passes null.
                    if (responseModel.code == 200) {
                        ThreadTools.runOnUiThread(() -> {
                            if (view != null) {
                                view.upDataAutomationSuccess();
                            }
                        });
                    } else {
                        ThreadTools.runOnUiThread(() -> {
                            if (view != null) {
                                view.upDataAutomationFail(responseModel.localizedMsg);
                            }
                        });
                    }
                }

                @Override
                public void onFail(Exception e) {
                    ThreadTools.runOnUiThread(() -> {
                        if (view != null) {
                            view.upDataAutomationFail(null);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setScene(Intelligence scene) {
        this.scene = scene;
    }


    @Override
    public void showSunAndTimeExclusion() {
        view.showSunAndTimeExclusion();
    }
}
