/*
 * Presenter for the scene edit screen. It loads one scene through IntelligenceRepository and
 * rebuilds its actions into DeviceServiceAction, DevicePropertyAction and SceneAction objects in
 * the inherited tcaActionList. It can then save or delete that scene. Every repository callback
 * hands its outcome to the view on the UI thread through ThreadTools.runOnUiThread. The inherited
 * scene field must be set through setScene before delScene or getSceneInfo, since both read it.
 * Two public flags collect, over the parsed actions, whether any action is usable and whether any
 * is not, and together they choose which view callback follows a successful load.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.create.scene.AbstractCreateScenePresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.Map;

public class EditScenePresenter extends AbstractCreateScenePresenter<EditSceneContract.View> implements EditSceneContract.Presenter {
    public static final String TAG = "EditScenePresenter";
    /**
     * Becomes true when any parsed action has status "1"; getSceneInfo treats false as "no usable
     * action", which includes an empty action list.
     */
    public boolean isAllActionHsValid = false;
    /**
     * Becomes true when any parsed action has a status other than "1".
     */
    public boolean isOneActionHsInvalid = false;

    /**
     * Links presenter and view both ways: the view is stored, then handed this presenter.
     */
    public EditScenePresenter(EditSceneContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void delScene() {
        // Only a response code of 200 counts as success. Any other code passes the server message
        // to delSceneFail, and a transport failure passes null.
        IntelligenceRepository.getInstance().deleteScene(scene.id, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception e) {

                ThreadTools.runOnUiThread(() -> {
                    if (null != view)
                        view.delSceneFail(null);
                });
            }

            @Override
            public void onSuccess(ResponseModel model) {

                if (model.code == 200)
                    ThreadTools.runOnUiThread(() -> {
                        if (null != view)
                            view.delSceneSuccess();
                    });
                else
                    ThreadTools.runOnUiThread(() -> {
                        if (null != view)
                            view.delSceneFail(model.message);
                    });
            }
        });
    }

    @Override
    public void getSceneInfo(String id, boolean showLoading) {
        // 编辑页面进来需要指定某个 id ，然后先获取场景信息和动作信息
        String cacheStrategy = showLoading ? null : "0";

        // The cache strategy above is null when showLoading is true and "0" otherwise; on success
        // the returned data is rebuilt into actions.
        IntelligenceRepository.getInstance().getSceneInfo(id, cacheStrategy, new IIntelligenceCallback() {

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(() -> {
                    if (null != view)
                        view.getSceneInfoFail();
                });
            }

            @Override
            public void onSuccess(ResponseModel model) {
                // A response without a data body is treated like a failed call and goes to
                // getSceneInfoFail.
                if (model.code == 200 && model.data != null) {
                    JSONObject result = JSON.parseObject(model.data.toString());

                    // "actionsJson" wins over "actions"; if neither key exists the list stays
                    // empty and the scene is reported as having no usable action.
                    JSONArray actions = new JSONArray();
                    if (result.containsKey("actionsJson")) {
                        actions = result.getJSONArray("actionsJson");
                    } else if (result.containsKey("actions")) {
                        actions = result.getJSONArray("actions");
                    }


                    if (actions != null && actions.size() > 0) {

                        // 获取历史数据，若场景中存在任一动作不可用（物模型未更新），则以原动作不可用显示该条动作，若该条动作被执行，提示动作不可用。
                        // 若有可用动作，可执行该场景

                        for (int i = 0; i < actions.size(); i++) {
                            // Each element is reparsed from its string form and then dispatched on
                            // its uri.
                            JSONObject actionObj = JSON.parseObject(actions.getString(i));
                            String uri = actionObj.getString("uri");
                            String status = actionObj.getString("status");
                            // The exact invokeService uri must be tested before the broader
                            // contains("device") branch, because it also contains "device" and
                            // would otherwise be built as a property action.
                            if (uri.equals("action/device/invokeService")) {
                                if (status.equals("1")) {
                                    isAllActionHsValid = true;
                                } else {
                                    isOneActionHsInvalid = true;
                                }
                                DeviceServiceAction action = new DeviceServiceAction();
                                action.setUri(uri);
                                action.setStatus(status);
                                JSONObject params = actionObj.getJSONObject("params");
                                action.setDeviceName(params.getString("deviceName"));
                                action.setNickName(params.getString("deviceNickName"));
                                action.setProductKey(params.getString("productKey"));
                                action.setIotId(params.getString("iotId"));
                                action.setIdentifier(params.getString("serviceName"));
                                action.setIdentifierName(params.getString("localizedServiceName"));
                                action.setImageUrl(params.getString("productImage"));

                                // Service arguments are kept as an untyped Map, and propertyType 2
                                // is set for every service action, against 1 for setProperty
                                // actions.
                                Map serviceArgs = params.getObject("serviceArgs", Map.class);
                                action.setParams(serviceArgs);
                                action.setPropertyType(2);
                                tcaActionList.add(action);

                            } else if (uri.contains("device")) {
                                // Any other uri containing "device" becomes a property action; for
                                // example "action/device/setProperty" lands here and gets
                                // propertyType 1, while other device uris leave propertyType
                                // unset.
                                DevicePropertyAction action = new DevicePropertyAction();
                                action.setUri(uri);
                                action.setStatus(status);

                                if (status.equals("1")) {
                                    isAllActionHsValid = true;
                                } else {
                                    isOneActionHsInvalid = true;
                                }
                                JSONObject params = actionObj.getJSONObject("params");
                                action.setPropertyName(params.getString("propertyName"));

                                action.setDeviceName(params.getString("deviceName"));
                                action.setNickName(params.getString("deviceNickName"));
                                action.setIotId(params.getString("iotId"));
                                action.setIdentifier(params.getString("propertyName"));
                                action.setImageUrl(params.getString("productImage"));
                                //适配设置设备属性的动作参数
                                if (params.containsKey("compareType")) {
                                    action.setCompareSymbol(params.getString("compareType"));
                                } else {
                                    action.setCompareSymbol("==");
                                }

                                if (params.containsKey("propertyValue")) {
                                    action.setValue(params.getString("propertyValue"));
                                } else {
                                    action.setValue(params.getString("compareValue"));
                                }

                                if (params.containsKey("localizedPropertyName")) {
                                    action.setIdentifierName(params.getString("localizedPropertyName"));
                                } else {
                                    action.setIdentifierName("");
                                }

                                if (params.containsKey("localizedCompareValueName")) {
                                    action.setValueDescription(params.getString("localizedCompareValueName"));
                                } else {
                                    action.setValueDescription("");
                                }

                                //适配设置设备属性的动作参数 end
                                if (uri.equals("action/device/setProperty")) {
                                    action.setPropertyType(1);
                                }
                                tcaActionList.add(action);
                            } else if (uri.equals("action/automation/setSwitch")) {

                                // Switch actions derive their status from params rather than the
                                // outer value. "valid" true gives "1" and false gives "2". A
                                // params object with neither "valid" nor "name" gives "2".
                                // Otherwise the outer status is kept.
                                SceneAction action = new SceneAction();
                                action.setUri("action/automation/setSwitch");
                                JSONObject setSwitch = actionObj.getJSONObject("params");

                                if (setSwitch.containsKey("valid")) {
                                    status = setSwitch.getBoolean("valid") ? "1" : "2";
                                } else if (!setSwitch.containsKey("name")) {//兼容老的动作、服务关闭状态，满足历史数据
                                    status = "2";
                                }

                                action.setStatus(status);
                                if (status.equals("1")) {
                                    isAllActionHsValid = true;
                                } else {
                                    isOneActionHsInvalid = true;
                                }
                                action.setIcon(setSwitch.getString("icon"));
                                action.setColor(setSwitch.getString("iconColor"));
                                action.setSceneId(setSwitch.getString("automationRuleId"));
                                action.setSwtichType(setSwitch.getInteger("switchStatus"));
                                action.setName(setSwitch.getString("name"));
                                tcaActionList.add(action);
                            }
                        }
                    }

                    // Outcomes: no usable action gives success plus allActionInvalid. A mix of
                    // usable and unusable actions gives success plus sceneInvalid. When every
                    // action is usable, sceneInvalid still follows if the scene itself is not
                    // valid and has a non-empty catalogId. Otherwise only success is reported.
                    if (!isAllActionHsValid) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.getSceneInfoSuccess();
                                view.allActionInvalid();
                            }
                        });
                    } else {
                        if (isOneActionHsInvalid) {
                            ThreadTools.runOnUiThread(() -> {
                                view.getSceneInfoSuccess();
                                view.sceneInvalid();
                            });
                        } else {
                            if (!scene.valid && !TextUtils.isEmpty(scene.catalogId)) {
                                ThreadTools.runOnUiThread(() -> {
                                    view.getSceneInfoSuccess();
                                    view.sceneInvalid();
                                });
                            } else {
                                ThreadTools.runOnUiThread(() -> view.getSceneInfoSuccess());
                            }
                        }
                    }


                } else {
                    ThreadTools.runOnUiThread(() -> {
                        if (null != view)
                            view.getSceneInfoFail();
                    });
                }
            }
        });
    }

    @Override
    public void saveScene() {
        // saveAndcheck builds the request from the edited state; a null result sends nothing and
        // shows no loading.
        IntelligenceInfo info = saveAndcheck();

        if (null != info) {
            view.showLoading("");

            IntelligenceRepository.getInstance().updateScene(info, new IIntelligenceCallback() {
                @Override
                public void onFail(Exception e) {
                    ALog.d(TAG, "更新场景失败");
                    ThreadTools.runOnUiThread(() -> {
                        if (null != view)
                            view.upDataSceneFail(null);
                    });
                }

                @Override
                public void onSuccess(ResponseModel model) {
                    // On a non-200 code the localized message is passed to upDataSceneFail, while
                    // a transport failure passes null.
                    if (model.code == 200) {
                        ALog.d(TAG, "更新场景成功");

                        ThreadTools.runOnUiThread(() -> {
                            if (null != view)
                                view.upDataSceneSuccess();
                        });
                    } else {
                        ThreadTools.runOnUiThread(() -> {
                            if (null != view)
                                view.upDataSceneFail(model.localizedMsg);
                        });
                        ALog.d(TAG, "更新场景失败");
                    }
                }
            });
        }
    }

    @Override
    public void getDeviceTsl(String iotid) {
        // Fetches the device's abilities with TSL for the given iotId. The response goes straight
        // to the view; on failure the adapter's own handling runs first, then getDeviceTslFail.
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotid, 2, new IoTCallbackAdapter<ThingAbilityWithTslResponse>(Util.getApplication()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                super.onFailureOverrideThis(e);
                view.getDeviceTslFail();
            }

            @Override
            public void onResponse(ThingAbilityWithTslResponse response) {
                view.getDeviceTslSuccess(response);
            }
        });
    }

    @Override
    public void die() {

    }

    @Override
    public void setScene(Intelligence scene) {
        this.scene = scene;
    }
}
