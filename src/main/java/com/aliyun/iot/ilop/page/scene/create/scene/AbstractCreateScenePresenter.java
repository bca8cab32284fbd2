/*
 * Holds the scene's action list, name and loaded scene, and turns them into an IntelligenceInfo
 * for saving. The fragment appends, edits and removes TCA entries through addDeviceAction,
 * editAction and the list returned by getTcaList. saveAndcheck then checks every entry, maps each
 * to an Action with a service, property or automation-switch uri, and adds icon and color read
 * from view. view is not assigned here, so it must be set before saveAndcheck runs.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.data.Action;
import com.aliyun.iot.ilop.page.scene.data.ActionAutoSwitch;
import com.aliyun.iot.ilop.page.scene.data.ActionDeviceInvokeService;
import com.aliyun.iot.ilop.page.scene.data.ActionDeviceProperty;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCreateScenePresenter<T extends BaseCreateView> extends BasePresenterImpl implements CreateSceneContract.Presenter {

    public T view;

    /**
     * getTcaList returns this same instance, so callers that remove entries, as the fragment does,
     * change it directly.
     */
    public List<TCA> tcaActionList = new ArrayList<>();

    public String sceneName;

    /**
     * When non-null its id becomes the sceneId of the saved rule.
     */
    public Intelligence scene;

    @Override
    public void addDeviceAction(TCA item) {
        tcaActionList.add(item);
    }

    @Override
    public TCA getActionInTcaList(int position) {
        // Returns null when position is at or past the end, for example position 3 in a list of 3.
        if (tcaActionList != null && position < tcaActionList.size()) {
            return tcaActionList.get(position);
        }
        return null;
    }

    @Override
    public List<TCA> getTcaList() {
        return tcaActionList;
    }

    @Override
    public void upDataSceneName(String name) {
        this.sceneName = name;
    }

    @Override
    public void editAction(TCA item, int currItemIndex) {
        if (item instanceof DeviceServiceAction) {
            DeviceServiceAction serviceAction = (DeviceServiceAction) item;
            ((DeviceServiceAction) getTcaList().get(currItemIndex)).setParams(serviceAction.getParams());
        } else if (item instanceof DevicePropertyAction) {
            DevicePropertyAction propertyAction = (DevicePropertyAction) item;
            ((DevicePropertyAction) getActionInTcaList(currItemIndex)).setValueDescription(propertyAction.getValueDescription());
            ((DevicePropertyAction) getActionInTcaList(currItemIndex)).setValue(propertyAction.getValue());
        } else if (item instanceof SceneAction) {
            SceneAction sceneAction = (SceneAction) item;
            ((SceneAction) getTcaList().get(currItemIndex)).setSwtichType(sceneAction.getSwtichType());
        }
    }

    @Override
    public IntelligenceInfo saveAndcheck() {
        // An empty list stops the save with a toast and null, which callers treat as aborted.
        if (tcaActionList.size() == 0) {
            view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_no_action_tips));
            return null;
        }
        List<Action> actions = new ArrayList<>();

        for (int i = 0; i < tcaActionList.size(); i++) {
            if (tcaActionList.get(i) instanceof DeviceServiceAction) {
                DeviceServiceAction deviceServiceAction = (DeviceServiceAction) tcaActionList.get(i);
                // A status of "2" or "0" on any action rejects the whole save with a toast and
                // null; no partial rule is returned.
                if ("2".equals(deviceServiceAction.getStatus()) || "0".equals(deviceServiceAction.getStatus())) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_action_tips));
                    return null;
                }
                Action<ActionDeviceInvokeService> action = new Action<>();
                action.setUri("action/device/invokeService");
                ActionDeviceInvokeService actionDeviceInvokeService = new ActionDeviceInvokeService();
                actionDeviceInvokeService.setIotId(deviceServiceAction.getIotId());
                actionDeviceInvokeService.setServiceName(deviceServiceAction.getIdentifier());
                actionDeviceInvokeService.setServiceArgs(deviceServiceAction.getParams());
                action.setParams(actionDeviceInvokeService);
                actions.add(action);
            } else if (tcaActionList.get(i) instanceof DevicePropertyAction) {
                DevicePropertyAction devicePropertyAction = (DevicePropertyAction) tcaActionList.get(i);
                if ("2".equals(devicePropertyAction.getStatus()) || "0".equals(devicePropertyAction.getStatus())) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_action_tips));
                    return null;
                }
                // Only property type 1 produces a setProperty action; other property types pass
                // the status check but add nothing to actions.
                if (devicePropertyAction.getPropertyType() == 1) {
                    Action<ActionDeviceProperty> action = new Action<>();
                    action.setUri("action/device/setProperty");
                    ActionDeviceProperty actionDeviceProperty = new ActionDeviceProperty();
                    actionDeviceProperty.setIotId(devicePropertyAction.getIotId());
                    actionDeviceProperty.setPropertyName(devicePropertyAction.getIdentifier());
                    actionDeviceProperty.setPropertyValue(devicePropertyAction.getTypedValue());
                    action.setParams(actionDeviceProperty);
                    actions.add(action);
                }
            } else if (tcaActionList.get(i) instanceof SceneAction) {
                SceneAction sceneAction = (SceneAction) tcaActionList.get(i);
                // Scene actions must report isValid, otherwise the save stops with its own toast.
                if (!sceneAction.isValid()) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_scene_action_tips));
                    return null;
                }
                Action<ActionAutoSwitch> action = new Action<>();
                action.setUri("action/automation/setSwitch");
                ActionAutoSwitch actionAutoSwitch = new ActionAutoSwitch();
                actionAutoSwitch.setAutomationRuleId(sceneAction.getSceneId());
                actionAutoSwitch.setSwitchStatus(sceneAction.getSwtichType());
                action.setParams(actionAutoSwitch);
                actions.add(action);
            }
        }
        IntelligenceInfo rule = new IntelligenceInfo();
        rule.conditions = null;
        rule.triggers = null;
        // Round-tripping through fastjson leaves rule.actions holding generic JSON objects rather
        // than Action instances.
        rule.actions = JSON.parseArray(JSON.toJSONString(actions));
        rule.enable = true;
        rule.icon = view.getChoiceIcon();
        rule.iconColor = view.getChoiceColor();
        rule.name = sceneName;
        // An existing scene keeps its id; reBind is set only when its catalogId is null or empty,
        // while catalogId on the rule is always "0".
        if (scene != null) {
            rule.sceneId = scene.id;
            if (TextUtils.isEmpty(scene.catalogId)) {
                rule.reBind = true;
            }
        }
        rule.catalogId = "0";
        return rule;
    }
}
