/*
 * Keeps an automation's conditions and actions in two mutable lists, lets a screen add entries or
 * overwrite fields of existing ones by position, and on save turns them into an IntelligenceInfo
 * request body. saveAndcheck first checks that both lists are non-empty, then dataAssembly maps
 * each condition and action to an Action with a URI and params. At the first item or combination
 * it rejects, it shows a toast and returns null. The value in tcaType picks mode "all" (65584),
 * where the combination rules are enforced, or "any" (65585). The public view and scene fields
 * supply toasts, the chosen icon and colour, and the identity of a scene being edited.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.data.Action;
import com.aliyun.iot.ilop.page.scene.data.ActionDeviceInvokeService;
import com.aliyun.iot.ilop.page.scene.data.ActionDeviceProperty;
import com.aliyun.iot.ilop.page.scene.data.ActionSceneTrigger;
import com.aliyun.iot.ilop.page.scene.data.ConditionDeviceProperty;
import com.aliyun.iot.ilop.page.scene.data.ConditionTime;
import com.aliyun.iot.ilop.page.scene.data.ConditionTimeRange;
import com.aliyun.iot.ilop.page.scene.data.DelayActionDeviceProperty;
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
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.TimeUtil;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Subclasses must assign view before any save, since the toasts and the icon and colour lookups go
 * through it, and must supply showSunAndTimeExclusion for the conflict message.
 */
public abstract class AbstractCreateAutomationPresenter<T extends BaseCreateView> extends BasePresenterImpl implements CreateAutomationContract.Presenter {
    public static final String TAG = "AbstractCreateAutomationPresenter";

    /**
     * A live, public list that is read in order by dataAssembly, so the condition order in the
     * payload follows insertion order; editCondition reaches its entries by index.
     */
    public List<TCA> tcaConditionOrTriggerList = new ArrayList<>();

    public List<TCA> tcaActionList = new ArrayList<>();

    /**
     * Defaults to 65584, so saving without calling upDataTCAType assembles in mode "all" with the
     * combination checks on.
     */
    public int tcaType = 65584;

    /**
     * Stays null until upDataAutomationName is called, and is copied to the payload name
     * unchanged.
     */
    public String automationName;

    /**
     * Returns true for a banned mix: any TimeAction (range or point) together with a sun
     * condition, or an event condition (propertyType 3) alongside a time or sun condition, or more
     * than one event condition. Since && binds tighter than ||, the test reads A || (B && C) || D.
     * Example: [TimeAction, event] gives time flag 1 and queryCount 1, so it is true; a single
     * event alone gives false. Temperature and humidity entries are not counted.
     */
    private boolean checkConditionExclusion(List<TCA> caTCA) {
        boolean result = false;
        if (caTCA == null) {
            return false;
        }
        int sunAndTimeCount = 0;
        int sunOrTimeCount = 0;  // 太阳落升和时间条件互斥 即不允许出现 ， （太阳落升 和 时间条件） 或 （太阳落升 和 时间段）
        int queryCount = 0;
        for (TCA tca : caTCA) {
            if (tca instanceof TimeAction) {
                // Set to 1 rather than counted, so several time conditions never trip the check by
                // themselves; TimePeriodAction entries also land here because they are
                // TimeActions.
                sunAndTimeCount = 1;
            }// 实时 时间条件
            else if (tca instanceof AtmosphereSunAction) {
                sunOrTimeCount = 1;
            }// SUN 太阳升落条件
            else if (tca instanceof AtmosphereTemperatureAction) {
            } // TEMP温控条件
            else if (tca instanceof AtmosphereHumidityAction) {
            } // HUMID湿控条件
            else if (tca instanceof DevicePropertyAction) {
                //设备事件条件
                if (((DevicePropertyAction) tca).getPropertyType() == 3) {
                    queryCount++;
                }
            }
        }
        if ((sunOrTimeCount != 0 && sunAndTimeCount != 0) || queryCount > 0 && (sunOrTimeCount != 0 || sunAndTimeCount != 0) || queryCount > 1) {
            result = true;
        }

        return result;
    }

    @Override
    public void addConditionOrTrigger(TCA tca) {
        tcaConditionOrTriggerList.add(tca);
    }

    /**
     * Makes two passes: the conditions, then the actions. Each one becomes an Action with a URI
     * and params. The combination rules apply only when type is 65584. It writes back into the
     * stored TimeActions, filling in a missing time zone and possibly moving a past one-off cron
     * to tomorrow, so calling it changes the list even when it later returns null.
     */
    public IntelligenceInfo dataAssembly(int type) {
        IntelligenceInfo localScene = new IntelligenceInfo();
        List<Action<Object>> conditionsActionList = new ArrayList<>();

        // hasDevice is set by device property and event conditions and by all three weather
        // conditions; it is what lets a time range pass the mode "all" rule below.
        boolean hasTime = false;
        boolean hasRange = false;
        boolean hasDevice = false;
        boolean hasSun = false;
        for (int i = 0; i < tcaConditionOrTriggerList.size(); i++) {
            TCA itemTca = tcaConditionOrTriggerList.get(i);
            if (itemTca instanceof DevicePropertyAction) {
                DevicePropertyAction deviceTCA = (DevicePropertyAction) itemTca;
                // Only type 1 (property) and type 3 (event) become conditions; any other type is
                // logged and skipped without failing the save.
                if (deviceTCA.getPropertyType() == 1 || deviceTCA.getPropertyType() == 3) {
                    hasDevice = true;
                    // Status "2" or "0" aborts the whole save; comparing from the literal side
                    // lets a null status pass without a null check.
                    if ("2".equals(deviceTCA.getStatus()) || "0".equals(deviceTCA.getStatus())) {
                        view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_condition_tips));
                        // 不允许保存失效条件
                        return null;
                    }
                    ConditionDeviceProperty deviceProperty = new ConditionDeviceProperty();
                    deviceProperty.setPropertyName(deviceTCA.getIdentifier());
                    deviceProperty.setProductKey(deviceTCA.getProductKey());
                    deviceProperty.setDeviceName(deviceTCA.getDeviceName());
                    // A missing or empty comparison symbol falls back to equality; the compared
                    // value is the typed value in both cases.
                    if (TextUtils.isEmpty(deviceTCA.getCompareSymbol())) {
                        deviceProperty.setCompareType("==");
                        deviceProperty.setCompareValue(deviceTCA.getTypedValue());
                    } else {
                        deviceProperty.setCompareType(deviceTCA.getCompareSymbol());
                        deviceProperty.setCompareValue(deviceTCA.getTypedValue());
                    }

                    Action<Object> conditionAction = new Action<>();

                    if (deviceTCA.getPropertyType() == 1) {
                        conditionAction.setUri("condition/device/property");
                    } else {
                        conditionAction.setUri("condition/device/event");
                        // The event code is only sent when present.
                        if (deviceTCA.getEventCode() != null) {
                            deviceProperty.setEventCode(deviceTCA.getEventCode());
                        }

                    }
                    conditionAction.setParams(deviceProperty);
                    conditionsActionList.add(conditionAction);
                } else {
                    ALog.e(TAG, "暂只支持设备属性类型");
                }
            } else if (itemTca instanceof TimePeriodAction) {
                // 任意条件模式下不允许时间段条件
                if (type == 65585) {
                    view.showToast(Util.getApplication().getString(R.string.scene_create_scene_any_time_range_tips));
                    return null;
                }

                // This branch must stay ahead of the TimeAction one: TimePeriodAction is a
                // TimeAction, so swapping them would send ranges as timers.
                TimeAction timePeriodTCA = (TimePeriodAction) itemTca;
                ConditionTimeRange timeRange = Util.cronToConditionTimeRange(timePeriodTCA.getCron());
                // When the cron cannot be turned into a range, the condition is dropped with only
                // a log, and hasRange stays false, so the device rule below does not see it.
                if (timeRange != null) {
                    hasRange = true;
                    if (!TextUtils.isEmpty(timePeriodTCA.getTimezoneID())) {
                        timeRange.setTimezoneID(timePeriodTCA.getTimezoneID());
                    } else {
                        timeRange.setTimezoneID(TimeZone.getDefault().getID());
                    }
                    Action<Object> conditionAction = new Action<>();
                    conditionAction.setParams(timeRange);
                    conditionAction.setUri("condition/timeRange");
                    conditionsActionList.add(conditionAction);
                } else {
                    ALog.d(TAG, "时间段数据解析无效");
                }

            } else if (itemTca instanceof TimeAction) {
                // Set before any cron checks, so a timer whose date cannot be parsed still counts
                // toward the sun/time exclusion.
                hasTime = true;
                TimeAction timeTCA = (TimeAction) itemTca;
                ConditionTime deviceProperty = new ConditionTime();
                deviceProperty.setCron(timeTCA.getCron());
                deviceProperty.setCronType(timeTCA.getCronType());
                // Unlike the range branch, the default zone is written onto the stored TCA itself,
                // so it persists in the list.
                if (TextUtils.isEmpty(timeTCA.getTimezoneID())) {
                    timeTCA.setTimezoneID(TimeZone.getDefault().getID());
                }
                // 检查时间条件 是否合法
                if (deviceProperty.getCronType().equals("quartz_cron")) {
                    // Expects seven space-separated quartz fields: seconds, minute, hour, day,
                    // month, weekday, year; the seconds and weekday fields are not read.
                    String[] items = timeTCA.getCron().split(" ");
                    String cronYear = items[6];
                    String cronMonth = items[4];
                    String cronDay = items[3];
                    String cronHour = items[2];
                    String cronMinute = items[1];

                    // For "0 30 8 5 3 ? 2024" this gives "2024-3-5 8:30", which is then parsed in
                    // the condition's own time zone.
                    String tempCronTime = String.format("%s-%s-%s %s:%s", cronYear, cronMonth, cronDay, cronHour, cronMinute);
                    try {
                        // 所选时间区域（timeTCA.getTimezoneID()） 时间日期小于当前自然日 cron表达式自动加1 年月日和星期都不校验
                        Date tempDate = TimeUtil.parseDate(tempCronTime, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone(timeTCA.getTimezoneID()));
                        if (tempDate != null) {
                            long tempDateLong = tempDate.getTime();
                            // 系统默认时区的当前时间
                            Date currentAutoDate = new Date();
                            // Formatting to minutes and parsing back cuts the seconds from the
                            // current time, so a cron for the current minute counts as past by the
                            // <= test below.
                            long currentDate = TimeUtil.parseDate(TimeUtil.formatDate(currentAutoDate.getTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm").getTime();
                            if (tempDateLong <= currentDate) {
                                // When the chosen moment is not after the current minute, the date
                                // is moved to tomorrow in the selected zone and the cron is
                                // rebuilt with the original hour and minute. For example, a cron
                                // for 2024-3-5 08:00 saved at 09:00 that day becomes "0 0 8 6 3 ?
                                // 2024".
                                // The next calendar day, not 24 h on: a day the clocks change is 23 or 25 h long.
                                Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone(timeTCA.getTimezoneID()));
                                // Starts from today's truncated time, not from the cron's date, so
                                // a date a week old also becomes tomorrow rather than advancing by
                                // one day.
                                tomorrow.setTimeInMillis(currentDate);
                                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                                // Formatted in the selected zone so the year, month and day are
                                // that zone's tomorrow.
                                String newCronTime = TimeUtil.formatDate(tomorrow.getTimeInMillis(), "yyyy-MM-dd", TimeZone.getTimeZone(timeTCA.getTimezoneID()));
                                String formatStr = newCronTime.split("-")[0];
                                String formatMonth = newCronTime.split("-")[1];
                                String formatDay = newCronTime.split("-")[2];
                                String singleMonth = formatMonth;
                                String singleDay = formatDay;

                                // Drops the leading zero ("03" becomes "3"); replace removes every
                                // "0", but below 10 the only zero is the leading one, and 10, 20
                                // and 30 skip this step.
                                if (Integer.parseInt(formatMonth) < 10) {
                                    singleMonth = formatMonth.replace("0", "");
                                }
                                if (Integer.parseInt(formatDay) < 10) {
                                    singleDay = formatDay.replace("0", "");
                                }
                                // Seconds become 0 and the weekday "?"; the minute and hour
                                // strings are reused exactly as they were in the old cron.
                                String newCron = String.format("0 %s %s %s %s ? %s", cronMinute, cronHour, singleDay, singleMonth, formatStr);
                                // 自动修改为明天的同一时刻
                                timeTCA.setCron(newCron);
                                ALog.d(TAG, newCron);
                            }
                        }
                    } catch (ParseException e) {
                        // On a parse failure the cron is left unchanged and the timer is still
                        // added.
                        e.printStackTrace();
                    }

                }

                // Read after the default above, so the zone sent is never empty.
                deviceProperty.setTimezoneID(timeTCA.getTimezoneID());
                Action<Object> conditionAction = new Action<>();
                conditionAction.setParams(deviceProperty);
                conditionAction.setUri("condition/timer");
                conditionsActionList.add(conditionAction);
            } else if (itemTca instanceof AtmosphereSunAction) {
                hasSun = true;
                // A sun condition also counts as a device, but a sun condition with a range is
                // then rejected by the sun/time rule anyway.
                hasDevice = true;
                AtmosphereSunAction sunAction = (AtmosphereSunAction) itemTca;
                Action<Object> conditionAction = new Action<>();
                // The weather conditions send the TCA object itself as params, so its serialized
                // fields form the request body.
                conditionAction.setParams(sunAction);
                conditionAction.setUri("condition/ilop/weather/sunstatus");
                conditionsActionList.add(conditionAction);
            } else if (itemTca instanceof AtmosphereTemperatureAction) {
                hasDevice = true;
                AtmosphereTemperatureAction temp = (AtmosphereTemperatureAction) itemTca;
                Action<Object> conditionAction = new Action<>();
                conditionAction.setParams(temp);
                conditionAction.setUri("condition/ilop/weather/temperature");
                conditionsActionList.add(conditionAction);
            } else if (itemTca instanceof AtmosphereHumidityAction) {
                hasDevice = true;
                AtmosphereHumidityAction humidity = (AtmosphereHumidityAction) itemTca;
                Action<Object> conditionAction = new Action<>();
                conditionAction.setParams(humidity);
                conditionAction.setUri("condition/ilop/weather/humidity");
                conditionsActionList.add(conditionAction);
            } else {
                ALog.e(TAG, "未支持的类型");
            }
        }

        // 条件是时间段时 必需添加指定的设备才有效
        if (type == 65584 && hasRange && !(hasDevice)) {
            view.showToast(Util.getApplication().getString(R.string.scene_create_scene_any_time_range_no_device));
            return null;
            // 条件是太阳落升时 和时间（或者时间段）条件互斥
        } else if (type == 65584 && hasSun && (hasTime || hasRange)) {
            showSunAndTimeExclusion();
            return null;
        } else if (type == 65584 && checkConditionExclusion(tcaConditionOrTriggerList)) {
            showSunAndTimeExclusion();
            return null;
        }

        // Actions keep list order; a TCA of any type not handled below is dropped without a
        // message.
        List<Action<Object>> actionList = new ArrayList<>();
        for (int i = 0; i < tcaActionList.size(); i++) {
            TCA tca = tcaActionList.get(i);
            if (tca instanceof DeviceServiceAction) {
                DeviceServiceAction deviceServiceTCA = (DeviceServiceAction) tca;
                if ("2".equals(deviceServiceTCA.getStatus()) || "0".equals(deviceServiceTCA.getStatus())) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_action_tips));
                    return null;
                }
                ActionDeviceInvokeService actionService = new ActionDeviceInvokeService();
                actionService.setIotId(deviceServiceTCA.getIotId());
                actionService.setServiceArgs(deviceServiceTCA.getParams());
                actionService.setServiceName(deviceServiceTCA.getIdentifier());
                Action<Object> invokeServiceAction = new Action<>();
                invokeServiceAction.setUri("action/device/invokeService");
                invokeServiceAction.setParams(actionService);
                actionList.add(invokeServiceAction);
            } else if (tca instanceof DevicePropertyAction) {
                DevicePropertyAction devicePropertyTCA = (DevicePropertyAction) tca;
                if ("2".equals(devicePropertyTCA.getStatus()) || "0".equals(devicePropertyTCA.getStatus())) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_action_tips));
                    return null;
                }
                Action<Object> propAction = new Action<>();
                propAction.setUri("action/device/setProperty");
                ActionDeviceProperty actionProp;
                // A delay above zero switches to the delayed subclass so the seconds appear in
                // params; zero or a negative delay sends a plain property set.
                if (devicePropertyTCA.getDelayedExecutionSeconds() > 0) {
                    DelayActionDeviceProperty delayProp = new DelayActionDeviceProperty();
                    delayProp.setDelayedExecutionSeconds(devicePropertyTCA.getDelayedExecutionSeconds());
                    actionProp = delayProp;
                } else {
                    actionProp = new ActionDeviceProperty();
                }

                actionProp.setIotId(devicePropertyTCA.getIotId());
                actionProp.setPropertyName(devicePropertyTCA.getIdentifier());
                actionProp.setPropertyValue(devicePropertyTCA.getTypedValue());
                propAction.setParams(actionProp);
                actionList.add(propAction);
            } else if (tca instanceof SmsAction) {
                // SMS actions have no status check. They are sent as
                // {"customData":{"message":...},"msgTag":"IlopBusiness_CustomMsg"}.
                SmsAction smsTCA = (SmsAction) tca;
                Action<Object> smsAction = new Action<>();
                smsAction.setUri("action/mq/send");
                JSONObject data = new JSONObject();
                data.put("message", smsTCA.getSmsContent());
                JSONObject smsContent = new JSONObject();
                smsContent.put("customData", data);
                smsContent.put("msgTag", "IlopBusiness_CustomMsg");
                smsAction.setParams(smsContent);
                actionList.add(smsAction);
            } else if (tca instanceof SceneAction) {
                SceneAction sceneTCA = (SceneAction) tca;
                // A referenced scene with status "2" or "0" rejects the save with its own
                // scene-specific message.
                if ("2".equals(sceneTCA.getStatus()) || "0".equals(sceneTCA.getStatus())) {
                    view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_invalid_scene_action_tips));
                    return null;
                }
                ActionSceneTrigger actionTrigger = new ActionSceneTrigger();
                actionTrigger.setSceneId(sceneTCA.getSceneId());
                Action<Object> sceneAction = new Action<>();
                sceneAction.setUri("action/scene/trigger");
                sceneAction.setParams(actionTrigger);
                actionList.add(sceneAction);
            }
        }

        // Any type other than 65584 is sent as "any".
        if (type == 65584) {
            localScene.mode = "all";
        } else {
            localScene.mode = "any";
        }

        localScene.sceneType = "CA";
        localScene.iconColor = view.getChoiceColor();
        localScene.icon = view.getChoiceIcon();
        localScene.name = automationName;
        // A non-null scene means an existing automation is being edited. Its id is reused, and
        // reBind is requested only when that scene has no catalog id. Both paths enable the
        // automation.
        if (scene != null) {
            localScene.enable = true;
            localScene.sceneId = scene.id;// 编辑时 加上sceneID.
            if (TextUtils.isEmpty(scene.catalogId)) {
                localScene.reBind = true;
            }
        } else {
            localScene.enable = true; // 默认true
        }
        // Always catalog "1", whatever catalog the edited scene had.
        localScene.catalogId = "1";
        // Serializing to a string and parsing back turns the typed Action objects into fastjson
        // arrays of plain JSON objects.
        localScene.caConditions = JSON.parseArray(JSON.toJSONString(conditionsActionList));
        try {

            // If this conversion throws, the error is only printed, and localScene is still
            // returned without actions assigned.
            localScene.actions = JSON.parseArray(JSON.toJSONString(actionList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localScene;
    }

    /**
     * Called just before dataAssembly returns null for a sun/time conflict or a banned
     * event-condition mix, so the subclass decides what the user sees.
     */
    public abstract void showSunAndTimeExclusion();

    @Override
    public void addTcaAction(TCA tca) {
        // Appends in order; the action payload keeps this order.
        tcaActionList.add(tca);
    }

    @Override
    public void editAction(TCA tca, int position) {
        if (tca instanceof DeviceServiceAction) {
            DeviceServiceAction deviceServiceTCA = (DeviceServiceAction) tca;
            DeviceServiceAction tempTCA = ((DeviceServiceAction) getTcaActionList().get(position));
            tempTCA.setParams(deviceServiceTCA.getParams());

        } else if (tca instanceof DevicePropertyAction) {
            DevicePropertyAction devicePropertyTCA = (DevicePropertyAction) tca;
            ((DevicePropertyAction) getTcaActionList().get(position)).setValue(devicePropertyTCA.getValue());
            ((DevicePropertyAction) getTcaActionList().get(position)).setValueDescription(devicePropertyTCA.getValueDescription());
            ((DevicePropertyAction) getTcaActionList().get(position)).setDelayedExecutionSeconds(devicePropertyTCA.getDelayedExecutionSeconds());
        } else if (tca instanceof SceneAction) {
            SceneAction sceneTCA = (SceneAction) tca;
            ((SceneAction) getTcaActionList().get(position)).setSceneId(sceneTCA.getSceneId());
            ((SceneAction) getTcaActionList().get(position)).setName(sceneTCA.getName());
            ((SceneAction) getTcaActionList().get(position)).setColor(sceneTCA.getColor());
            ((SceneAction) getTcaActionList().get(position)).setIcon(sceneTCA.getIcon());
        } else if (tca instanceof SmsAction) {
            SmsAction tempTCA = (SmsAction) tca;
            SmsAction tempActionTCA = ((SmsAction) getTcaActionList().get(position));
            tempActionTCA.setSmsContent(tempTCA.getSmsContent());

        }
    }

    @Override
    public void editCondition(TCA tca, int position) {
        if (tca instanceof DevicePropertyAction) {
            DevicePropertyAction tempTCA = (DevicePropertyAction) tca;
            ((DevicePropertyAction) getTcaConditionOrTriggerList().get(position)).setValue(tempTCA.getValue());
            ((DevicePropertyAction) getTcaConditionOrTriggerList().get(position)).setValueDescription(tempTCA.getValueDescription());

        } else if (tca instanceof TimePeriodAction) {
            TimeAction tempTCA = (TimePeriodAction) tca;
            ((TimePeriodAction) getTcaConditionOrTriggerList().get(position)).setCron(tempTCA.getCron());

        } else if (tca instanceof TimeAction) {
            TimeAction tempTCA = (TimeAction) tca;
            ((TimeAction) getTcaConditionOrTriggerList().get(position)).setCron(tempTCA.getCron());

        } else if (tca instanceof AtmosphereSunAction) {
            AtmosphereSunAction tempTCA = (AtmosphereSunAction) tca;
            ((AtmosphereSunAction) getTcaConditionOrTriggerList().get(position)).setSunStatus(tempTCA.getSunStatus());
            ((AtmosphereSunAction) getTcaConditionOrTriggerList().get(position)).setLocationName(tempTCA.getLocationName());
            ((AtmosphereSunAction) getTcaConditionOrTriggerList().get(position)).setLocationId(tempTCA.getLocationId());

        } else if (tca instanceof AtmosphereHumidityAction) {
            AtmosphereHumidityAction tempTCA = (AtmosphereHumidityAction) tca;
            ((AtmosphereHumidityAction) getTcaConditionOrTriggerList().get(position)).setCompareType(tempTCA.getCompareType());
            ((AtmosphereHumidityAction) getTcaConditionOrTriggerList().get(position)).setCompareValue(tempTCA.getCompareValue());
            ((AtmosphereHumidityAction) getTcaConditionOrTriggerList().get(position)).setLocationName(tempTCA.getLocationName());
            ((AtmosphereHumidityAction) getTcaConditionOrTriggerList().get(position)).setLocationId(tempTCA.getLocationId());

        } else if (tca instanceof AtmosphereTemperatureAction) {
            AtmosphereTemperatureAction tempTCA = (AtmosphereTemperatureAction) tca;
            ((AtmosphereTemperatureAction) getTcaConditionOrTriggerList().get(position)).setCompareType(tempTCA.getCompareType());
            ((AtmosphereTemperatureAction) getTcaConditionOrTriggerList().get(position)).setCompareValue(tempTCA.getCompareValue());
            ((AtmosphereTemperatureAction) getTcaConditionOrTriggerList().get(position)).setUnitType(tempTCA.getUnitType());
            ((AtmosphereTemperatureAction) getTcaConditionOrTriggerList().get(position)).setLocationName(tempTCA.getLocationName());
            ((AtmosphereTemperatureAction) getTcaConditionOrTriggerList().get(position)).setLocationId(tempTCA.getLocationId());
        }
    }

    @Override
    public int getTCAType() {
        return tcaType;
    }

    @Override
    public List<TCA> getTcaActionList() {
        return tcaActionList;
    }

    @Override
    public List<TCA> getTcaConditionOrTriggerList() {
        return tcaConditionOrTriggerList;
    }

    @Override
    public void upDataAutomationName(String name) {
        this.automationName = name;
    }

    @Override
    public void upDataTCAType(int type) {
        this.tcaType = type;
    }

    @Override
    public IntelligenceInfo saveAndcheck() {

        IntelligenceInfo localScene = null;

        // 1.条件与触发器至少有一个
        if (tcaConditionOrTriggerList == null || tcaConditionOrTriggerList.size() == 0) {
            view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_no_condition_tips));
            return null;
        }
        // 2.操作项至少有一个
        if (tcaActionList == null || tcaActionList.size() == 0) {
            view.showToast(Util.getApplication().getResources().getString(R.string.scene_create_scene_save_no_action_tips));
            return null;
        }

        if (tcaType == 65584) {
            localScene = dataAssembly(65584);
        } else if (tcaType == 65585) {
            localScene = dataAssembly(65585);
        }

        return localScene;
    }


    /**
     * Non-null only when editing an existing automation; dataAssembly reads its id and catalog id.
     */
    public Intelligence scene;

    /**
     * The screen this presenter drives; all toasts and the icon and colour choices go through it,
     * so it must be set before saving.
     */
    public T view;

}
