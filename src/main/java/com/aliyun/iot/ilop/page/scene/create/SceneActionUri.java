/*
 * String identifiers for the kinds of scene items, grouped by prefix: trigger/ entries start a
 * rule, condition/ entries gate it, and action/ entries are what it performs. Device items are
 * split by whether they watch an event or a property. Action values cover setting a property,
 * invoking a service, triggering another scene, switching an automation on or off, and sending a
 * message.
 */
package com.aliyun.iot.ilop.page.scene.create;

public class SceneActionUri {

    /**
     * 触发器
     */
    public static final String TRIGGER_TIMER                        = "trigger/timer";
    public static final String TRIGGER_DEVICE_EVENT                 = "trigger/device/event";
    public static final String TRIGGER_DEVICE_PROPERTY              = "trigger/device/property";


    /**
     * 条件
     */
    public static final String CONDITION_TIMERANGE_URI              = "condition/timeRange";
    /**
     * Time conditions come in two forms, a time range and a single timer, while triggers have only
     * the timer form.
     */
    public static final String CONDITION_TIMER_URI                  = "condition/timer";
    public static final String CONDITION_DEVICE_EVENT               = "condition/device/event";
    public static final String CONDITION_DEVICE_PROPERTY            = "condition/device/property";

    /**
     * 接下来是天气场景的相关定义
     */
    // 湿度
    public static final String CONDITION_ILOP_WEATHER_HUMIDITY      = "condition/ilop/weather/humidity";
    // 温度
    public static final String CONDITION_ILOP_WEATHER_TEMPERATURE   = "condition/ilop/weather/temperature";
    // 日出或日落
    public static final String CONDITION_ILOP_WEATHER_SUNSTATUS     = "condition/ilop/weather/sunstatus";


    // 控制设备属性
    public static final String ACTION_DEVICE_SETPROPERTY            = "action/device/setProperty";
    // 调用设备服务
    public static final String ACTION_DEVICE_INVOKESERVICE          = "action/device/invokeService";
    //触发另一场景
    public static final String ACTION_SCENE_TRIGGER                 = "action/scene/trigger";
    //启用/禁用另一自动化
    public static final String ACTION_AUTOMATION_SETSWITCH          = "action/automation/setSwitch";

    // 消息服务
    public static final String ACTION_MQ_SEND                       = "action/mq/send";
}
