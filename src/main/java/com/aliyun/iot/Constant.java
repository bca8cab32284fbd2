/*
 * Shared string keys, broadcast action names, a preference file name and a few mutable global
 * flags, all exposed as static fields of one class so that any part of the app can read or set
 * them without creating an instance.
 */
package com.aliyun.iot;

/**
 * 常量
 */
public class Constant {

    /**
     * Fixed string key whose value is "flag_bind".
     */
    public static final String FLAG = "flag_bind";
    //a2a
    public static final String UT_A2A_ENTRANCE = "a2a_entrance";
    public static final String UT_A2A_BIND_ACCOUNT = "a2a_bind_account";
    public static final String UT_A2A_BIND_ACCOUNT_CLICK = "a2a_click_bind_account";
    public static final String UT_A2A_BIND_ACCOUNT_RESULT = "a2a_bind_account_result";
    public static final String UT_A2A_GET_ALEXA_CONFIG = "a2a_get_alexa_config";
    public static final String UT_A2A_GET_ALEXA_CONFIG_RESULT = "a2a_get_alexa_config_result";
    public static final String UT_A2A_OPEN_ALEXA_LINK = "a2a_open_alexa_link";
    public static final String UT_A2A_OPEN_ALEXA_LINK_RESULT = "a2a_open_alexa_link_result";

    public static final String UT_OTA_WIFI_ENTRANCE = "ota_wifi_entrance";
    public static final String UT_OTA_WIFI_START = "ota_wifi_start";
    public static final String UT_OTA_WIFI_RESULT = "ota_wifi_result";
    //刷新设备 Action
    public static final String REFRESH_ACTION = "com.aliyun.iot.ilop.page.device.refresh";
    //发现设置文件名
    public static final String DISCOVERY_SETTING_FILENAME = "discovery_setting";
    //发现是否开启的键值
    public static final String DISCOVERY_ON = "discovery_on";
    /**
     * Unlike the constants around it, this field and the next are non-final statics that start
     * empty, so any class may overwrite them at runtime and every later reader sees the new value.
     */
    public static String TmallGenieTitle = "";
    public static String TmallGeniechannel = "";
    public static final String UT_DEVICE_SHARE_ENTRANCE = "device_share_entrance";//设备共享入口
    public static final String UT_DEVICE_SHARE_SELECT_DEVICE = "device_share_select_device";//设备共享选择设备
    public static final String UT_DEVICE_SHARE_ADD_MEMBER = "device_share_add_member";//设备共享添加成员
    public static final String UT_DEVICE_SHARE_SUBMIT = "device_share_submit";//设备共享提交
    public static final String UT_DEVICE_SHARE_RESULT = "device_share_result";//设备共享结果

    /**
     * Mutable process-wide flag that starts false and is shared by every class that reads or
     * writes it.
     */
    public static boolean isLogout = false;

    /**
     * 是否需要谷歌授权登录的标记
     */
    public static boolean isGoogleAuth_login = false;

    /**
     * 结束分类页 Action
     */
    public final static String FINISH_ACTION = "com.aliyun.iot.ilop.page.category.finish";

}
