/*
 * Static facade over one pluggable IUserTrackHelper, with all state shared across the whole
 * process. setUserTrackHelper must come first, then initUT with a non-empty key sets isInitUT.
 * Until that happens, account and record calls are dropped with only a debug log. The host getters
 * fall back to built-in region host names when no helper is set.
 */
package com.aliyun.iot.aep.sdk;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.log.ALog;

import java.util.Map;

public class UserTrack {

    private static final String TAG = "UserTrack";

    //user track
    private static IUserTrackHelper iUserTrackHelper;
    /**
     * This is only ever set to true and never reset; replacing or clearing the helper later leaves
     * it true.
     */
    private static boolean isInitUT;

    public static void setUserTrackHelper(IUserTrackHelper iUserTrackHelper) {
        // Setting null stops all forwarding and makes the host getters return their built-in
        // defaults.
        UserTrack.iUserTrackHelper = iUserTrackHelper;
    }

    /**
     * 切换域名时， 调用此方法
     */
    public static void saveAndUploadLogs(Application app) {
        // Without a helper this call does nothing.
        if (iUserTrackHelper != null){
            iUserTrackHelper.saveAndUploadLogs();
        }
    }

    /**
     * 域名切换
     * @param app App
     * @param currentHost 目标域名
     */
    public static void changeUTHost(Application app, String currentHost) {
        if (iUserTrackHelper != null){
            // Pending logs are saved and uploaded before clearLogsAndChangeHost clears them, so
            // entries collected for the old host are sent out first.
            iUserTrackHelper.saveAndUploadLogs();
            iUserTrackHelper.clearLogsAndChangeHost(app, currentHost);
        }
    }

    public static String getUTChinaHost() {
        if (iUserTrackHelper != null) {
            return iUserTrackHelper.getUTChinaHost();
        }else {
            // Fallback used when no helper is set.
            return "living-adash.cn-shanghai.aliyuncs.com";
        }
    }


    public static String getUTSingaporeHost() {
        if (iUserTrackHelper != null) {
            return iUserTrackHelper.getUTSingaporeHost();
        }else {
            return "living-adash.ap-southeast-1.aliyuncs.com";
        }
    }

    public static void setChinaHost(Application application){
        // With a helper, a null host from it is logged as an error. Without a helper the default
        // host is non-null, but setHost4Https is skipped, so nothing changes.
        if (getUTChinaHost() != null) {
            if (iUserTrackHelper != null) {
                iUserTrackHelper.setHost4Https(application, getUTChinaHost());
            }
        }else {
            ALog.e(TAG,"host is null");
        }
    }

    public static void setSingaporeHost(Application application){
        if (getUTSingaporeHost() != null) {
            if (iUserTrackHelper != null) {
                iUserTrackHelper.setHost4Https(application, getUTSingaporeHost());
            }
        }else {
            ALog.e(TAG,"host is null");
        }
    }

    /**
     * 初始化UT日志
     * @param app App
     * @param isDebug 是debug模式
     * @param appKey 阿里云的key
     * @param appChannel 渠道
     */
    public static void initUT(Application app, boolean isDebug, String appKey, String appChannel) {
        PackageInfo packageInfo = null;
        try {
            if (iUserTrackHelper != null) {
                // With an empty or null key, init is skipped and isInitUT stays false, but the
                // debug switch is still applied.
                if (!TextUtils.isEmpty(appKey)) {
                    // If this lookup throws NameNotFoundException, control jumps to the catch, so
                    // neither init nor turnOnDebug runs.
                    packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                    String appVersion = packageInfo.versionName;
                    // No user id is known yet at init, so null is passed. updateUserAccount and
                    // the login calls supply the account later.
                    iUserTrackHelper.init(app, appKey, null, appVersion, appChannel);
                    isInitUT = true;
                }
                iUserTrackHelper.turnOnDebug(isDebug);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册上报
     */
    public static void userRegister(String userNick) {
        // Every reporting method uses the same guard: it needs isInitUT and a non-null helper, and
        // only logs at debug level otherwise.
        if (isInitUT) {
            if (iUserTrackHelper != null) {
                iUserTrackHelper.userRegister(userNick);
            }
        } else {
            ALog.d(TAG, "no initUT");
        }
    }

    /**
     * 更新用户账号上报
     */
    public static void updateUserAccount(String userNick, String userId) {
        if (isInitUT) {
            // Unlike register and login, this call and record catch helper exceptions and log them
            // instead of passing them on to the caller.
            try {
                if (iUserTrackHelper != null) {
                    iUserTrackHelper.updateUserAccount(userNick, userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, "updateUserAccount Exception");
            }
        } else {
            ALog.d(TAG, "no initUT");
        }
    }

    /**
     * 用户登录上报
     * @param userId 阿里云的user id
     */
    public static void userLogin(String userId) {
        if (isInitUT) {
            if (iUserTrackHelper != null) {
                // The user id is passed into the helper's userLogin, whose parameter is named
                // userNick.
                iUserTrackHelper.userLogin(userId);
            }
        } else {
            ALog.d(TAG, "no initUT");
        }
    }


    /**
     * 用户注册登录上报
     */
    public static void userRegisterAndLogin(String userNick) {
        if (isInitUT) {
            if (iUserTrackHelper != null) {
                iUserTrackHelper.userRegisterAndLogin(userNick);
            }
        } else {
            ALog.d(TAG, "no initUT");
        }
    }


    /**
     * 埋点上报
     * @param name 事件名称
     * @param properties 事件属性
     */
    public static void record(String name, Map<String, String> properties) {
        if (isInitUT) {
            try {
                if (iUserTrackHelper != null) {
                    iUserTrackHelper.record(name, properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, "record Exception");
            }
        } else {
            ALog.d(TAG, "no initUT");
        }
    }
}
