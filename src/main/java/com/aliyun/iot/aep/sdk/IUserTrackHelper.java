/*
 * Contract for the user-tracking backend that UserTrack forwards to. It covers setup and the debug
 * switch, account and custom-event reporting, forced log flushing, and choosing the upload host
 * for China, Singapore or other regions.
 */
package com.aliyun.iot.aep.sdk;

import android.app.Application;

import java.util.Map;

public interface IUserTrackHelper {

    //初始化UT
    void init(Application app, String key, String userId, String version, String channel);

    //Debug模式
    void turnOnDebug(boolean isDebug);

    //用户注册上报
    void userRegister(String userNick);

    //用户注册登录上报
    void userRegisterAndLogin(String userNick);

    //用户登录上报
    void userLogin(String userNick);

    /**
     * Reports an account change with both the nickname and the user id.
     */
    void updateUserAccount(String userNick, String userId);

    //上报自定义事件
    void record(String eventName, Map<String, String> map);

    /**
     * 强制保存并重置UTLogList
     */
    void saveAndUploadLogs();

    /**
     * 清除日志并切换UT地址域名
     */
    void clearLogsAndChangeHost(Application app, String currentHost);

    /**
     * 获取中国区的UT地址域名
     */
    String getUTChinaHost();

    /**
     * 获取新加坡的UT地址域名
     */
    String getUTSingaporeHost();

    /**
     * 非中国新加坡地区的地址域名
     */
    String getUTOtherHost();

    /**
     * 设置UT地址
     */
    void setHost4Https(Application app, String ut_host);

    /**
     * UserTrack.changeUTHost does not call this; it calls saveAndUploadLogs and then
     * clearLogsAndChangeHost.
     */
    void changeUTHost(Application app, String currentHost);
}
