/*
 * Route path strings that name the app's pages, mostly grouped under "/page/", with the entry
 * pages under "/home/" and the debug page under "/debug/". Each path must be unique, because a
 * path resolves to only one page. The constant names do not always match their paths, and two
 * constants carry the same message-centre comment while pointing to different paths. Search by the
 * path string as well as the constant name.
 */
package com.prilatia.smart.service.framework;

public final class RouterConstant {
    /**
     * The splash constant points to "/home/base", not to a path named after the splash screen.
     */
    public static final String PAGE_SPLASH = "/home/base";
    /**
     * Shares the "/home" prefix with PAGE_SPLASH.
     */
    public static final String PAGE_MAIN = "/home/main";
    // 扫一扫
    public static final String PAGE_QR_SCAN = "/page/scan";
    // 配网引导
    public static final String PAGE_DEVICE_GUIDE = "/page/device/guide";
    // 点击进入添加设备
    public static final String PAGE_DEVICE_SEARCH = "/page/device/search";
    // 手动添加设备列表
    public static final String PAGE_MANUAL_DEVICE_LIST = "/page/device/list";
    /**
     * Permission step of the add-device flow.
     */
    public static final String PAGE_DEVICE_ADD_PERMISSION = "/page/device/permission";
    /**
     * Provisioning step of the add-device flow, separate from PAGE_DEVICE_ADDING.
     */
    public static final String PAGE_DEVICE_ADD_PROVISION = "/page/device/add_provision";
    // 选择设备分类
    public static final String PAGE_DEVICE_CATEGORY = "/page/device/category";
    // 设备配置页面
    public static final String PAGE_DEVICE_CONFIG = "/page/device/config";
    // 设备添加页面
    public static final String PAGE_DEVICE_ADDING = "/page/device/adding";
    // 设备添加失败
    public static final String PAGE_DEVICE_FAIL = "/page/device/connect_fail";
    // 寻找新设备
    public static final String PAGE_FIND_DEVICE = "/page/device/find";
    // 寻找新设备结果
    public static final String PAGE_FIND_DEVICE_SCAN_RESULT = "/page/device/scan_result";

    //房间管理
    public static final String PAGE_ROOM_MGR = "/page/room/mgr";
    /**
     * Room detail, a sibling of PAGE_ROOM_MGR under "/page/room".
     */
    public static final String PAGE_ROOM_DETAIL = "/page/room/detail";
    //消息中心
    public static final String PAGE_MESSAGE_CENTER = "/page/msg/center";


    // 混合容器
    public static final String PAGE_WEB_CONTAINER = "/page/web";
    // 设置页面
    public static final String PAGE_MINE_SETTINGS = "/page/mine/settings";
    // 关于页面
    public static final String PAGE_MINE_ABOUT = "/page/mine/about";
    // OTA 升级管理
    public static final String PAGE_OTA_MGR = "/page/ota/main";
    // OTA 升级检测
    public static final String PAGE_OTA_UPDATE = "/page/ota/update";
    // debug
    public static final String PAGE_DEBUG = "/debug/activity";

    // PHA页面
    public static final String PAGE_PHA = "/page/pha";

    //消息中心
    public static final String PAGE_YP_MESSAGE = "/page/yp/msg";
}
